package flipboard.gui.community

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The vertical list of [FollowDiscoveryListItemView] rows of a "recommended profiles" pagebox; a followed row fades out
 * and shows the next contributor in its place ([ItemFadeOutAction]).
 */
class FollowDiscoveryListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }
}
