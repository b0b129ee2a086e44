/*
 * A floating education sheet that inflates its own layout, fills itself with the theme's brand
 * red, and places its three children by hand. onMeasure measures the title, the description and
 * the action row with the parent's specs and adds up their heights plus margins. onLayout stacks
 * the title and then the description down from the top padding, and pins the action row to the
 * bottom padding edge, aligned to the end.
 */
package flipboard.gui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.ColorResources
import app.resources.LayoutResources
import app.resources.ViewIds
import app.util.getThemeColor
import flipboard.gui.MarginViewGroup.LayoutMath

class EduSheetView constructor(
        context: Context
) : FloaterLayout(context) {

    /**
     * These views are bound by id from the layout inflated in init, so the bindings only resolve
     * after that inflate has run.
     */
    val titleTextView: TextView by bindView(ViewIds.edu_sheet_title)
    val descriptionTextView: TextView by bindView(ViewIds.edu_sheet_description)
    private val actionWrapper: LinearLayout by bindView(ViewIds.edu_sheet_action_wrapper)
    val actionButtonPrimary: IconButton by bindView(ViewIds.edu_sheet_action_primary)
    val actionButtonSecondary: IconButton by bindView(ViewIds.edu_sheet_action_secondary)

    init {
        LayoutInflater.from(context).inflate(LayoutResources.edu_sheet, this)
        setBackgroundColor(context.getThemeColor(ColorResources.brand_red))
    }

    /**
     * Layout coordinates are relative to this view, so the right and bottom content edges are the
     * size minus padding, not r and b themselves.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val horizontalPadding = paddingLeft
        var verticalPosition = paddingTop
        val contentRight = r - l - paddingRight
        val contentBottom = b - t - paddingBottom

        // layoutStart's result is the space the title took, and adding it moves the description
        // start below the title.
        verticalPosition += LayoutMath.layoutStart(
                titleTextView,
                verticalPosition,
                horizontalPadding,
                contentRight,
                Gravity.START
        )

        LayoutMath.layoutStart(
                descriptionTextView,
                verticalPosition,
                horizontalPadding,
                contentRight,
                Gravity.START
        )

        // The action row is anchored to the bottom edge
        LayoutMath.layoutEnd(
                actionWrapper,
                contentBottom,
                horizontalPadding,
                contentRight,
                Gravity.END
        )
    }

    /**
     * Each child gets the parent's specs unchanged; this view's own padding is not subtracted
     * first.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildView(titleTextView, widthMeasureSpec, heightMeasureSpec)
        measureChildView(descriptionTextView, widthMeasureSpec, heightMeasureSpec)
        measureChildView(actionWrapper, widthMeasureSpec, heightMeasureSpec)

        // The height is only the sum of the children with margins. It ignores the height spec and
        // this view's vertical padding, while the width takes the spec size as is.
        val measuredHeight =
                LayoutMath.getHeightWithMargins(titleTextView) +
                        LayoutMath.getHeightWithMargins(descriptionTextView) +
                        LayoutMath.getHeightWithMargins(actionWrapper)

        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), measuredHeight)
    }
}
