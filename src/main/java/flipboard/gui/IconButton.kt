package flipboard.gui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.resources.R
import app.util.ColorUtils
import app.util.getColorCompat
import app.util.setTextAndVisibility
import flipboard.service.FlipboardManager
import kotlin.math.max

/**
 * A `FloaterLayout` that shows an icon and some text, or a loading indicator with text.
 */
class IconButton : FloaterLayout {
    private val iconImageView: ImageView by bindView(R.id.icon_button_icon)
    private val textView: TextView by bindView(R.id.icon_button_text)
    private val loadingViewGroup: View by bindView(R.id.icon_button_loading_viewgroup)
    private val loadingIndicatorView: ProgressBar by bindView(R.id.icon_button_loading_indicator)
    private val loadingTextView: TextView by bindView(R.id.icon_button_loading_text)

    /**
     * Returns the `IconButton`'s background drawable.
     *
     * @return the `IconButton`'s background drawable
     */
    override fun getBackground(): Drawable? {
        return background
    }
    private var background: Drawable? = null
    private var backgroundTint: Int = 0x00000000
    private var iconTint: Int = 0x00000000
    private var touchFeedbackColor: Int = 0x00000000
    private var centerIconAndTextTogether: Boolean = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        touchFeedbackColor = context.getColorCompat(R.color.rich_item_white_pressed_color)
        LayoutInflater.from(context).inflate(R.layout.icon_button, this)
        loadingIndicatorView.indeterminateDrawable.setColorFilter(context.getColorCompat(R.color.white), PorterDuff.Mode.SRC_IN)
        applyAttributes(attrs)
    }

    /**
     * Applies the styled attributes of this view and assigns them to its instance fields.
     *
     * This method should be the last thing called during the constructor.
     *
     * @param attrs    the [AttributeSet] object passed in to each of the constructors
     */
    private fun applyAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconButton, 0, 0)

        try {
            backgroundTint = typedArray.getColor(R.styleable.IconButton_backgroundTint, backgroundTint)
            // iconTint defaults to as-is
            iconTint = typedArray.getColor(R.styleable.IconButton_iconTint, iconTint)
            touchFeedbackColor = typedArray.getColor(R.styleable.IconButton_touchFeedbackColor,
                    touchFeedbackColor)

            this.centerIconAndTextTogether = typedArray.getBoolean(R.styleable.IconButton_centerIconAndTextTogether, centerIconAndTextTogether)

            val removeSidePadding = typedArray.getBoolean(R.styleable.IconButton_removeSidePadding, false)
            if (removeSidePadding) {
                iconImageView.apply {
                    val lp = layoutParams as ViewGroup.MarginLayoutParams
                    lp.leftMargin = 0
                    layoutParams = lp
                }
                textView.apply {
                    val lp = layoutParams as ViewGroup.MarginLayoutParams
                    lp.rightMargin = 0
                    layoutParams = lp
                }
            }

            textView.setAllCaps(typedArray.getBoolean(R.styleable.IconButton_android_textAllCaps, false))

            setIcon(typedArray.getDrawable(R.styleable.IconButton_android_src))
            textView.text = typedArray.getString(R.styleable.IconButton_android_text)
            if (!isInEditMode) {
                var fontweight = typedArray.getString(R.styleable.IconButton_fontweight)
                if (fontweight == null) {
                    fontweight = "normal"
                }
                textView.typeface = FlipboardManager.instance.getTypeface(fontweight)
            }
            setTextColor(typedArray.getColor(R.styleable.IconButton_android_textColor, textView.currentTextColor))
            val textSize = typedArray.getDimension(R.styleable.IconButton_android_textSize, textView.textSize)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            loadingIndicatorView.layoutParams.width = textSize.toInt()
            loadingIndicatorView.layoutParams.height = textSize.toInt()
        } finally {
            typedArray.recycle()
        }
        updateBackground()
    }

    /**
     * Applies the background tint and the touch feedback to the background drawable.
     *
     * This runs whenever the background has been (re)set.
     */
    private fun updateBackground() {
        val background = background

        if (background == null) {
            super.setBackground(null)
            return
        }

        val newBackground: Drawable
        if (backgroundTint != 0) {
            newBackground = ColorUtils.tint(background, backgroundTint)
        } else {
            newBackground = background
        }

        val ripple = ColorUtils.withRipple(newBackground, touchFeedbackColor)

        /*
         * Before Lollipop, the padding is restored after setting the background.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setBackground(ripple)
        } else {
            val left = paddingLeft
            val top = paddingTop
            val right = paddingRight
            val bottom = paddingBottom
            super.setBackground(ripple)
            setPadding(left, top, right, bottom)
        }
    }

    /**
     * Hides the loading progress view, and displays the view's regular content.
     */
    fun showContent() {
        loadingViewGroup.visibility = View.GONE
        iconImageView.visibility = View.VISIBLE
        textView.visibility = View.VISIBLE
        isClickable = true
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val left = paddingLeft
        val right = r - l - paddingRight
        val top = paddingTop
        val bottom = b - t - paddingBottom

        if (centerIconAndTextTogether) {
            var width: Int = helper.getWidthWithMargins(iconImageView)
            width += helper.getWidthWithMargins(textView)
            val padding = left + (right - left - width) / 2
            val textViewLeft = padding + helper.layoutLeft(iconImageView, padding, top, bottom, Gravity.CENTER_VERTICAL)
            helper.layoutLeft(textView, textViewLeft, top, bottom, Gravity.CENTER_VERTICAL)
        } else {
            // the icon at the start, the text in the middle
            helper.layoutLeft(iconImageView, left, top, bottom, Gravity.CENTER_VERTICAL)
            helper.layoutTop(textView, (top + bottom - textView.measuredHeight) / 2, left, right, Gravity.CENTER_HORIZONTAL)
        }

        helper.layoutTop(loadingViewGroup, (top + bottom - loadingViewGroup.measuredHeight) / 2, left, right, Gravity.CENTER_HORIZONTAL)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // measure the icon
        measureChildWithMargins(iconImageView, widthMeasureSpec, heightMeasureSpec)
        var width = helper.getWidthWithMargins(iconImageView)

        if (!centerIconAndTextTogether) {
            width *= 2
        }

        // measure the text
        measureChildWithMargins(textView, widthMeasureSpec, width, heightMeasureSpec, 0)

        // measure the loading view
        measureChildWithMargins(loadingViewGroup, widthMeasureSpec, heightMeasureSpec)

        if (loadingViewGroup.visibility == View.VISIBLE) {
            width = helper.getWidthWithMargins(loadingViewGroup)
        } else {
            width += helper.getWidthWithMargins(textView)
        }
        width += paddingLeft + paddingRight
        width = ViewGroup.resolveSize(width, widthMeasureSpec)

        var height: Int
        if (loadingViewGroup.visibility == View.VISIBLE) {
            height = helper.getHeightWithMargins(loadingViewGroup)
        } else {
            height = max(helper.getHeightWithMargins(iconImageView), helper.getHeightWithMargins(textView))
        }
        height += paddingTop + paddingBottom
        height = ViewGroup.resolveSize(height, heightMeasureSpec)

        setMeasuredDimension(width, height)
    }

    /**
     * Sets the `IconButton`'s background drawable.
     *
     * @param background  the new background drawable, or `null` to remove the background
     */
    override fun setBackground(background: Drawable?) {
        if (this.background !== background) {
            this.background = background
            updateBackground()
        }
    }

    /**
     * Sets the color of the text, the loading text and the loading indicator.
     *
     * @param color the color used for the text and the loading indicator
     */
    fun setTextColor(color: Int) {
        textView.setTextColor(color)
        loadingTextView.setTextColor(color)
        loadingIndicatorView.indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Tints the background with a specific color.
     *
     * @param color the color used to tint the background
     */
    fun setBackgroundTintColor(color: Int) {
        if (backgroundTint != color) {
            backgroundTint = color
            updateBackground()
        }
    }

    /**
     * Sets the `IconButton`'s icon drawable.
     *
     * @param icon the icon's new drawable
     */
    fun setIcon(icon: Drawable?) {
        iconImageView.setImageDrawable(icon)
        if (iconTint != 0) {
            iconImageView.setColorFilter(ColorUtils.createColorFilter(iconTint))
        }
        iconImageView.visibility = if (icon == null) View.GONE else View.VISIBLE
    }

    /**
     * Sets the `IconButton`'s text.
     *
     * @param text the text to display
     */
    fun setText(text: CharSequence?) {
        textView.text = text
    }

    /**
     * Sets the `IconButton`'s text.
     *
     * @param textResId the text resource to display
     */
    fun setText(textResId: Int) {
        textView.setText(textResId)
    }

    /**
     * Shows a loading progress view with the given text.
     * When this is called, the `IconButton` displays a `ProgressBar` with the given text
     * and nothing else and becomes un-clickable.
     *
     * The `IconButton` returns to its originally displayed content when `#showContent()`is called.
     *
     * @param loadingText  the text to display while loading
     */
    fun showLoading(loadingText: CharSequence?) {
        isClickable = false

        iconImageView.visibility = View.GONE
        textView.visibility = View.GONE
        loadingViewGroup.visibility = View.VISIBLE

        loadingTextView.setTextAndVisibility(loadingText)
    }

    /**
     * Sets whether the `IconButton` should place the icon and text
     * together in the center or to the edges.
     *
     * @param centerIconAndTextTogether  `true` to place the icon and text together in the center,
     * `false` to place them one each edge
     */
    fun setCenterIconAndTextTogether(centerIconAndTextTogether: Boolean) {
        if (this.centerIconAndTextTogether != centerIconAndTextTogether) {
            this.centerIconAndTextTogether = centerIconAndTextTogether
            requestLayout()
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        touchFeedbackColor = context.getColorCompat(R.color.rich_item_white_pressed_color)
        LayoutInflater.from(context).inflate(R.layout.icon_button, this)
        loadingIndicatorView.indeterminateDrawable.setColorFilter(context.getColorCompat(R.color.white), PorterDuff.Mode.SRC_IN)
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        touchFeedbackColor = context.getColorCompat(R.color.rich_item_white_pressed_color)
        LayoutInflater.from(context).inflate(R.layout.icon_button, this)
        loadingIndicatorView.indeterminateDrawable.setColorFilter(context.getColorCompat(R.color.white), PorterDuff.Mode.SRC_IN)
        applyAttributes(attrs)
    }
}
