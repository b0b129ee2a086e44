/*
 * Tints its image through a view color filter taken from a ColorStateList built from the default,
 * pressed, checked and checked-pressed colors. Colors come from XML attributes or from the
 * setters. Each of these paths marks which colors were given and calls applyColors, which derives
 * any missing pressed colors, rebuilds the list and refreshes the drawable state.
 * drawableStateChanged then picks the color for the current state, and onCreateDrawableState
 * merges the stored checked flag into that state. In single-state mode only the default color is
 * applied, and state changes leave the filter alone.
 */
package flipboard.gui

import android.content.Context
import android.content.res.ColorStateList
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.ImageView
import app.util.ColorUtils
import app.util.getColorCompat

/**
 * An ImageView that colors its drawable with a color filter on the view,
 * chosen by its checked and pressed state.
 */
open class FLChameleonImageView : ImageView, Checkable {
    private var checked: Boolean = false

    /**
     * If no default color is set, no color filter is applied. Pressed colors
     * that were not set are derived from the default and checked colors.
     */
    private var defaultColorSet: Boolean = false
    private var pressedColorSet: Boolean = false
    private var checkedPressedColorSet: Boolean = false

    /**
     * If true, ColorStateLists are ignored.
     */
    private var singleState: Boolean = false

    @ColorInt
    private var defaultColor: Int = 0xFF888888.toInt()
    @ColorInt
    private var pressedColor: Int = 0xFF444444.toInt()
    /**
     * Takes defaultColor's starting value. Attributes and setters reassign it, because the checked
     * color follows the default unless it is given separately.
     */
    @ColorInt
    private var checkedColor: Int = defaultColor
    @ColorInt
    private var checkedPressedColor: Int = pressedColor
    /**
     * Built only by applyColors when state-dependent tinting is on. reset sets it to null, after
     * which drawableStateChanged sets no filter.
     */
    private var colorStateList: ColorStateList? = null

    /**
     * Without attributes no default color is set, so applyColors resets and the image stays
     * untinted until a setter runs.
     */
    constructor(context: Context) : super(context) {
        applyColors()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readStyleAttributes(context, attrs)
        applyColors()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        readStyleAttributes(context, attrs)
        applyColors()
    }

    /**
     * Has three outcomes: without a default color everything is cleared, in single-state mode the
     * default filter is applied at once, and otherwise the list is rebuilt. Derived pressed colors
     * are flagged as set, so later calls keep them until a setter clears the flags.
     */
    private fun applyColors() {
        if (!defaultColorSet) {
            reset()
        } else if (singleState) {
            colorFilter = ColorUtils.createColorFilter(defaultColor)
        } else {
            if (!pressedColorSet) {
                // The pressed color is derived from the default color through ColorUtils.withAlpha
                // with 0.67. The checked-pressed color is derived the same way from the checked
                // color.
                pressedColor = ColorUtils.withAlpha(defaultColor, 0.67f)
                pressedColorSet = true
            }
            if (!checkedPressedColorSet) {
                checkedPressedColor = ColorUtils.withAlpha(checkedColor, 0.67f)
                checkedPressedColorSet = true
            }
            // ColorStateList returns the first entry whose states all match, so the most specific
            // set comes first and the empty set comes last as a catch-all. Checked and pressed
            // gives checkedPressedColor, pressed alone gives pressedColor, and neither gives
            // defaultColor.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_checked, android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf())
            val colors = intArrayOf(checkedPressedColor, checkedColor, pressedColor, defaultColor)
            val stateList = ColorStateList(states, colors)
            colorStateList = stateList
            // Triggers drawableStateChanged so the new list takes effect immediately.
            refreshDrawableState()
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        val stateList = colorStateList
        if (!singleState && stateList != null) {
            // defaultColor is the fallback, but the empty state set in the list always matches.
            val color = stateList.getColorForState(drawableState, defaultColor)
            colorFilter = ColorUtils.createColorFilter(color)
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves one extra slot so that state_checked can be merged into the returned array.
        val drawableStart = super.onCreateDrawableState(extraSpace + 1)
        return if (isChecked) mergeDrawableStates(drawableStart, checkedStateSet) else drawableStart
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        // Refreshing reruns onCreateDrawableState and then drawableStateChanged, which updates the
        // filter for the new checked state.
        refreshDrawableState()
    }

    /**
     * Set the color to be used for the default state and checked state.
     */
    fun setDefaultColor(@ColorInt color: Int) {
        defaultColor = color
        defaultColorSet = true
        // The checked color follows the default. Both pressed flags are cleared so applyColors
        // derives them again from the new colors.
        checkedColor = defaultColor
        pressedColorSet = false
        checkedPressedColorSet = false
        applyColors()
    }

    /**
     * Set the color to be used for the default state and checked state.
     */
    fun setDefaultColorResource(@ColorRes resId: Int) {
        setDefaultColor(context.getColorCompat(resId))
    }

    override fun toggle() {
        isChecked = !isChecked
    }

    private fun readStyleAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            // Runs only when the view is inflated with attributes, before applyColors in each
            // constructor.
            val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.FLChameleonImageView, 0, 0)
            try {
                singleState = typedArray.getBoolean(StyleableIds.FLChameleonImageView_singleState, false)
                if (typedArray.hasValue(StyleableIds.FLChameleonImageView_defaultColor)) {
                    defaultColor = typedArray.getColor(StyleableIds.FLChameleonImageView_defaultColor, defaultColor)
                    defaultColorSet = true
                }
                if (typedArray.hasValue(StyleableIds.FLChameleonImageView_pressedColor)) {
                    pressedColor = typedArray.getColor(StyleableIds.FLChameleonImageView_pressedColor, pressedColor)
                    pressedColorSet = true
                }
                // Read without a hasValue check, so when the attribute is absent the checked color
                // equals the default color at this point, whether that came from the attribute or
                // from the initial value.
                checkedColor = typedArray.getColor(StyleableIds.FLChameleonImageView_checkedColor, defaultColor)
                if (typedArray.hasValue(StyleableIds.FLChameleonImageView_checkedPressedColor)) {
                    checkedPressedColor = typedArray.getColor(StyleableIds.FLChameleonImageView_checkedPressedColor, checkedPressedColor)
                    checkedPressedColorSet = true
                }
            } finally {
                // Recycled in finally so the array is returned even if a read throws.
                typedArray.recycle()
            }
        }
    }

    /**
     * Set the default and pressed colors. The checked colors follow them.
     */
    fun setDefaultAndPressedColors(@ColorInt defaultColor: Int, @ColorInt pressedColor: Int) {
        this.defaultColor = defaultColor
        defaultColorSet = true
        checkedColor = defaultColor
        this.pressedColor = pressedColor
        pressedColorSet = true
        // All four colors are marked as given, so applyColors derives nothing.
        checkedPressedColor = pressedColor
        checkedPressedColorSet = true
        applyColors()
    }

    /**
     * Set the default and checked color.
     */
    fun setDefaultAndCheckedColors(@ColorInt defaultColor: Int, @ColorInt checkedColor: Int) {
        this.defaultColor = defaultColor
        defaultColorSet = true
        this.checkedColor = checkedColor
        // The pressed variants are derived again from the new default and checked colors.
        pressedColorSet = false
        checkedPressedColorSet = false
        applyColors()
    }

    /**
     * Set the default and checked colors from color resources.
     */
    fun setDefaultAndCheckedColorResources(@ColorRes defaultColorResource: Int, @ColorRes checkedColorResource: Int) {
        setDefaultAndCheckedColors(context.getColorCompat(defaultColorResource), context.getColorCompat(checkedColorResource))
    }

    /**
     * Clear colors and filters.
     */
    fun reset() {
        // The filter is cleared now. With the list null and the flags false, later state changes
        // apply nothing until a color setter runs again.
        colorStateList = null
        defaultColorSet = false
        pressedColorSet = false
        checkedPressedColorSet = false
        clearColorFilter()
    }

    companion object {
        /**
         * State set merged into the drawable state while the view is checked.
         */
        private val checkedStateSet = intArrayOf(android.R.attr.state_checked)
    }
}
