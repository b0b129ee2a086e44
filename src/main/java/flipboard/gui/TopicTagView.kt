/*
 * A one-line, centered, bold tag label whose text color and background drawable follow two flags,
 * selected and inverted, and selected wins when both are set. Each constructor applies the fixed
 * text styling. The two attribute constructors then read the text size and three background
 * drawable ids from the TopicTagView styleable before painting, while the plain one paints with
 * the defaults. setSelected and setInverted repaint only when their flag actually changes. bind
 * shows the link title uppercased and attaches a click listener built from the tag, link, item and
 * section.
 */
package flipboard.gui

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import app.resources.R
import app.util.getColorCompat
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.PressScaleHelper
import flipboard.util.SectionTextFormatter

class TopicTagView : FLTextView {
    /**
     * Size in dp, applied with COMPLEX_UNIT_DIP when no android:textSize attribute is given.
     */
    private val defaultTextSize = 12f // dp
    private var selected = false
    private var inverted = false
    /**
     * Only fed touch events while touchScalingEnabled is true; see onTouchEvent.
     */
    private val touchScaler = PressScaleHelper(this, 0.95f, 100)
    var touchScalingEnabled = false

    /**
     * These three defaults may be replaced per instance by styleable attributes in
     * applyAttributes.
     */
    private var selectedBackground = R.drawable.topic_tag_solid_red_selector

    private var unselectedBackground = R.drawable.topic_tag_border_gray_selector

    private var invertedBackground = R.drawable.topic_tag_border_white_selector

    /**
     * Reports the flag kept here, because setSelected below stores into it without calling the
     * View implementation.
     */
    override fun isSelected(): Boolean {
        return selected
    }

    constructor(context: Context) : super(context) {
        gravity = Gravity.CENTER
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            letterSpacing = 0.05f
        }
        typeface = FlipboardManager.instance.normalBoldTypeface
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultTextSize)
        // Paints the not-selected, not-inverted look: topic_tag_text color on
        // unselectedBackground.
        updateAppearance(inverted, selected)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        gravity = Gravity.CENTER
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            letterSpacing = 0.05f
        }
        typeface = FlipboardManager.instance.normalBoldTypeface

        applyAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        gravity = Gravity.CENTER
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            letterSpacing = 0.05f
        }
        typeface = FlipboardManager.instance.normalBoldTypeface
        applyAttributes(attrs, defStyle)
    }

    private fun applyAttributes(attrs: AttributeSet, defStyle: Int) {
        // Values come from the XML attributes first, then defStyle; no default style resource is
        // given.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.TopicTagView, defStyle, 0)
        // -1 marks an absent attribute, which selects the dp default below.
        val textSize = a.getDimensionPixelSize(R.styleable.TopicTagView_android_textSize, -1)
        if (textSize == -1) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultTextSize)
        } else {
            setBounds(0, textSize)
        }
        selectedBackground = a.getResourceId(R.styleable.TopicTagView_selectedBackground, selectedBackground)
        unselectedBackground = a.getResourceId(R.styleable.TopicTagView_unselectedBackground, unselectedBackground)
        invertedBackground = a.getResourceId(R.styleable.TopicTagView_invertedBackground, invertedBackground)
        // Repaints so any overridden background ids take effect; it does not read the TypedArray,
        // so its place before recycle is not required.
        updateAppearance(inverted, selected)
        // Returns the TypedArray to its pool; it must not be read after this.
        a.recycle()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The helper sees the event first, but the result always comes from the normal handling,
        // so clicks still fire.
        if (touchScalingEnabled) {
            touchScaler.handleTouch(event)
        }
        return super.onTouchEvent(event)
    }

    fun setInverted(inverted: Boolean) {
        if (this.inverted != inverted) {
            this.inverted = inverted
            updateAppearance(inverted, selected)
        }
    }

    /**
     * Overrides View's selection without calling super, so the look is driven only by
     * updateAppearance swapping resources.
     */
    override fun setSelected(selected: Boolean) {
        if (this.selected != selected) {
            this.selected = selected
            updateAppearance(inverted, selected)
        }
    }

    fun setTopicText(topicDisplayName: String) {
        // Uses the view's text locale so locale-specific casing rules apply, such as Turkish
        // dotted i.
        val text = topicDisplayName.uppercase(textLocale)
        setText(SectionTextFormatter.format(text))
    }

    /**
     * Selected takes priority: selected and inverted together give white text on
     * selectedBackground; neither gives topic_tag_text on unselectedBackground. Colors are
     * resource ids resolved through getColorCompat.
     */
    private fun updateAppearance(inverted: Boolean, selected: Boolean) {
        val textColor: Int
        val backgroundResource: Int
        if (selected) {
            textColor = R.color.white
            backgroundResource = selectedBackground
        } else if (inverted) {
            textColor = R.color.white
            backgroundResource = invertedBackground
        } else {
            textColor = R.color.topic_tag_text
            backgroundResource = unselectedBackground
        }
        setTextColor(context.getColorCompat(textColor))
        setBackgroundResource(backgroundResource)
    }

    /**
     * The section may be null and is handed to the click listener unchanged.
     */
    fun bind(section: Section?, item: FeedItem, topicSectionLink: FeedSectionLink) {
        setTopicText(topicSectionLink.title)
        setOnClickListener(TopicTagClickListener(this, topicSectionLink, item, section))
    }
}
