package flipboard.util

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * One row of an [ActionSheet]: the row view itself, its title and subtitle and the check mark that shows whether
 * the row is selected. Handed to the row's click action so it can change the row in place.
 */
class ActionListItemHolder(
        val itemView: View,
        val titleView: TextView,
        val subtitleView: TextView,
        val selectedIconView: ImageView
)
