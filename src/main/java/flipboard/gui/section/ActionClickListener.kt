package flipboard.gui.section

import android.view.View

/**
 * Runs the click action of the owning content item, if it has one.
 */
internal class ActionClickListener(private val owner: ListItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        (owner as ContentItem).clickAction?.invoke()
    }
}
