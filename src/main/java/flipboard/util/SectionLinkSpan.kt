/*
 * A clickable text span that passes its section link to the click lambda when tapped.
 */
package flipboard.util

import android.graphics.Typeface
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import flipboard.model.ValidSectionLink

class SectionLinkSpan internal constructor(
    private val link: ValidSectionLink,
    private val start: Int,
    private val end: Int,
    private val text: Spannable,
    private val onClick: (link: ValidSectionLink) -> Unit,
    private val color: Int,
    private val typeface: Typeface
) : ClickableSpan() {
    override fun onClick(widget: View) {
        onClick.invoke(link)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Overrides without calling super, so only the color is set and ClickableSpan's default
        // link underline is not applied.
        ds.color = color
    }
}
