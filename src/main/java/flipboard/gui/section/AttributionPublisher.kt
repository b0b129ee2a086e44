/*
 * Text view showing a feed item's attribution line within a section, with a leading icon when the
 * item's content quality is "high". setItem and bind store the pair and render it. setInverted
 * switches between white and light gray text. Every render rebuilds the text through
 * SectionCoverHelper.getAttributionText using the current color.
 */
package flipboard.gui.section

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import app.resources.R
import app.util.getColorCompat
import flipboard.gui.FLTextView
import flipboard.model.FeedItem
import flipboard.service.Section

public class AttributionPublisher : FLTextView, AttributionView {
    private var item: FeedItem? = null
    private var section: Section? = null
    private var inverted: Boolean = false

    /**
     * Created on first use by a high-quality item and then reused for every later one.
     */
    private val highContentQualityIcon: Drawable by lazy {
        val d = resources.getDrawable(R.drawable.ic_cq_high)
        d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
        d
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.item_space_small)
    }

    private fun updateText() {
        val colorId = if (inverted) R.color.white else R.color.text_lightgray
        val color = context.getColorCompat(colorId)
        setTextColor(context.getColorCompat(colorId))

        // The resolved color is also handed to the helper, so toggling inversion rebuilds the
        // whole attribution text in the new color.
        setText(SectionCoverHelper.getAttributionText(context, section, item, color, true, true, true))
    }

    override fun bind(section: Section, item: FeedItem) = setItem(section, item)

    fun setItem(section: Section?, item: FeedItem) {
        this.item = item
        this.section = section

        // Passing null clears an icon left by a previously bound high-quality item.
        setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (item.contentQuality == "high") highContentQualityIcon else null,
                null, null, null)

        updateText()
    }

    override fun setInverted(inverted: Boolean) {
        // Skips a needless text rebuild when the value is unchanged; if no item has been set yet,
        // a real change still renders with a null section and item.
        if (this.inverted != inverted) {
            this.inverted = inverted
            updateText()
        }
    }
}
