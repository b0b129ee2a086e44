/*
 * Lays out a first-launch cover: a background square as wide as the view, a logo, optional second
 * and third cover rows with a bottom area, and a header and subheader centred above a continue
 * button. onMeasure shrinks the text until it fits below the square, then decides isCompactLayout
 * and sizes the views to match. onLayout reads that flag, so a measure pass must come before
 * layout. In compact mode the cover rows are hidden, the background fills the full height, and the
 * text returns to full size in white.
 */
package flipboard.gui

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resources.R

/**
 * Custom view that is displayed when the app is launched for the first time
 */
class FirstLaunchCoverView(context: Context) : MarginViewGroup(context) {
    private val backgroundView: View by ViewBindings.bindView(this, R.id.first_launch_cover_background)
    private val secondRowSquareView: View by ViewBindings.bindView(this, R.id.first_launch_cover_2nd_row_square)
    private val thirdRowRectangleView: View by ViewBindings.bindView(this, R.id.first_launch_cover_3rd_row_rectangle)
    private val bottomAreaView: View by ViewBindings.bindView(this, R.id.first_launch_cover_bottom_area)
    private val logoView: ImageView by ViewBindings.bindView(this, R.id.first_launch_cover_logo)
    val headerView: TextView by ViewBindings.bindView(this, R.id.first_launch_cover_header)
    val subheaderView: TextView by ViewBindings.bindView(this, R.id.first_launch_cover_subheader)
    val continueButton: IconButton by ViewBindings.bindView(this, R.id.first_launch_cover_continue)

    private val colorWhite: Int by ViewBindings.bindColor(this, R.color.white)
    private val colorBlack: Int by ViewBindings.bindColor(this, R.color.true_black)

    /**
     * Written by onMeasure and read by onLayout to decide whether the cover rows get positions.
     */
    private var isCompactLayout = false

    init {
        LayoutInflater.from(context).inflate(R.layout.first_launch_cover_brand, this)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val x = paddingLeft
        val y = paddingTop
        // This is the right content edge, not the content width, which is why x is subtracted for
        // cellWidth. For example, with r - l = 1080 and no padding, width is 1080 and cellWidth is
        // 360.
        val width = r - l - paddingRight

        layoutAt(backgroundView, y, x, width, 1)

        val cellWidth = (width - x) / 3
        val iconHeight = getHeightWithMargins(logoView)
        // Vertically centres the logo in the first band, which is one cell tall. For example,
        // cellWidth 360 and a logo 120 tall with margins give logoY = y + 120.
        val logoY = y + (cellWidth - iconHeight) / 2
        layoutAt(logoView, logoY, x, width, 1)

        // the remaining cover rows are only laid out outside the compact layout
        var contentY = y + cellWidth
        if (!isCompactLayout) {
            // The value layoutAt returns moves contentY down past each row, so the next row starts
            // where this one ends.
            contentY += layoutAt(secondRowSquareView, contentY, x, width, 5)
            contentY += layoutAt(thirdRowRectangleView, contentY, x, width, 5)
            layoutAt(bottomAreaView, contentY, x, width, 1)
        }

        // lay out two text views vertically centered between the cover and the continue button
        val continueButtonSpace = layoutFromBottom(continueButton, b - t - paddingBottom, x, width, 1)
        val availableSpaceForText = b - t - paddingBottom - continueButtonSpace - contentY
        val textBlockHeight = getHeightWithMargins(headerView) + getHeightWithMargins(subheaderView)
        // Centres the text block in the leftover space. For example, 600 available and a 400 block
        // start the header 100 below contentY; a block taller than the space gives a negative
        // offset and rises above contentY.
        val textBlockY = contentY + (availableSpaceForText - textBlockHeight) / 2
        val subheaderY = textBlockY + layoutAt(headerView, textBlockY, x, width, 1)
        layoutAt(subheaderView, subheaderY, x, width, 1)
    }

    override fun onMeasure(widthMeasureSpecification: Int, heightMeasureSpecification: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpecification)
        val height = MeasureSpec.getSize(heightMeasureSpecification)

        // measure text views to see if they fit
        // we want to measure them to calculate how much space they take up
        measureWithMargins(continueButton, widthMeasureSpecification, heightMeasureSpecification)
        val continueButtonSpace = getHeightWithMargins(continueButton)
        // The space below the width-sized square, minus the button. For example, 1920 by 1080 with
        // a 200 button leaves 640.
        val availableSpaceForText = (height - width) - continueButtonSpace

        var defaultHeaderFontSizeSp = 46f
        var defaultSubheaderFontSizeSp = 18f
        var textBlockHeight = 0
        // Up to 8 attempts. Each sets the sizes, measures, then lowers the header by 2 and the
        // subheader by 1, stopping at the first fit. The header goes from 46 down to 32 at the
        // smallest and the subheader from 18 down to 11, so the views keep the last sizes
        // measured.
        var i = 8
        do {
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultHeaderFontSizeSp)
            subheaderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultSubheaderFontSizeSp)
            measureWithMargins(headerView, widthMeasureSpecification, heightMeasureSpecification)
            measureWithMargins(subheaderView, widthMeasureSpecification, heightMeasureSpecification)
            defaultHeaderFontSizeSp -= 2
            defaultSubheaderFontSizeSp -= 1
            i--

            textBlockHeight = getHeightWithMargins(headerView) + getHeightWithMargins(subheaderView)
        } while (i > 0 && textBlockHeight > availableSpaceForText)

        // compact layout when the text and the continue button don't fit below the square cover
        isCompactLayout = height - width < textBlockHeight + continueButtonSpace

        // One third of the width, e.g. 360 for 1080; the cover rows and the logo are sized from
        // it.
        val cellSize = width / 3

        if (isCompactLayout) {
            secondRowSquareView.visibility = View.GONE
            thirdRowRectangleView.visibility = View.GONE
            bottomAreaView.visibility = View.GONE
            // In compact mode the text sits over a full-height background instead of below the
            // square, so the shrunken sizes are dropped and both views are re-measured at 46 and
            // 18.
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 46f)
            subheaderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)

            measureWithMargins(headerView, widthMeasureSpecification, heightMeasureSpecification)
            measureWithMargins(subheaderView, widthMeasureSpecification, heightMeasureSpecification)
            headerView.setTextColor(colorWhite)
            subheaderView.setTextColor(colorWhite)

        } else {
            secondRowSquareView.visibility = View.VISIBLE
            // The second row is a one-cell square, the third row a rectangle two cells wide, and
            // the bottom area fills the height below the square.
            secondRowSquareView.layoutParams.width = cellSize
            secondRowSquareView.layoutParams.height = cellSize
            measureWithMargins(secondRowSquareView, widthMeasureSpecification, heightMeasureSpecification)
            thirdRowRectangleView.visibility = View.VISIBLE
            thirdRowRectangleView.layoutParams.width = cellSize * 2
            thirdRowRectangleView.layoutParams.height = cellSize
            measureWithMargins(thirdRowRectangleView, widthMeasureSpecification, heightMeasureSpecification)
            bottomAreaView.visibility = View.VISIBLE
            bottomAreaView.layoutParams.width = width
            bottomAreaView.layoutParams.height = height - width
            measureWithMargins(bottomAreaView, widthMeasureSpecification, heightMeasureSpecification)

            headerView.setTextColor(colorBlack)
            subheaderView.setTextColor(colorBlack)
        }

        // Normal mode uses a width-by-width square; compact mode stretches the background to the
        // full view height.
        if (!isCompactLayout) {
            backgroundView.layoutParams.width = width
            backgroundView.layoutParams.height = width
            measureWithMargins(backgroundView, widthMeasureSpecification, heightMeasureSpecification)
        } else {
            backgroundView.layoutParams.width = width
            backgroundView.layoutParams.height = height
            measureWithMargins(backgroundView, widthMeasureSpecification, heightMeasureSpecification)
        }

        // The logo height is fixed at exactly a ninth of the width, e.g. 120 for 1080, while its
        // width follows the parent's spec.
        logoView.measure(widthMeasureSpecification, MeasureSpec.makeMeasureSpec(cellSize / 3, MeasureSpec.EXACTLY))

        setMeasuredDimension(width, height)
    }
}
