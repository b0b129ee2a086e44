package flipboard.gui.section.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View

/**
 * Holds the placeholder page that a storyboard shows instead of an item the user has hidden.
 */
internal class FlaggedItemHolder(context: Context, parent: StoryboardView, layoutId: Int) {
    val view: View = LayoutInflater.from(context).inflate(layoutId, parent, false)
}
