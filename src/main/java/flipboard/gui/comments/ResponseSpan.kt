/*
 * Makes the "more" link in a comment's action line invoke the holder's onRemoveCallback, drawn
 * gray without an underline; when no callback is set, the tap does nothing.
 */
package flipboard.gui.comments

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.resources.ColorResources
import app.util.getColorCompat

/**
 * Class to define click listener for "x more" button
 */
internal class ResponseSpan(private val viewHolder: CommentViewHolder) : ClickableSpan() {

    override fun onClick(widget: View) {
        viewHolder.onRemoveCallback?.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)

        ds.isUnderlineText = false
        ds.color = viewHolder.context.getColorCompat(ColorResources.gray_medium)
    }
}
