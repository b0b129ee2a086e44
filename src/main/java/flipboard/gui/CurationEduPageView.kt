/*
 * Shows an education page as an image, a header and a subhead, stacked upward from the bottom
 * edge. onMeasure measures both text views first and gives the image only the height that is left.
 * onLayout places the subhead at the bottom, then the header above it, then the image above that.
 * Each step moves the bottom line up by the amount the previous layoutBottom call returns.
 */
package flipboard.gui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resources.LayoutResources
import app.resources.ViewIds

class CurationEduPageView(context: Context) : FloaterLayout(context) {
    val imageView: ImageView
    val headerTextView: TextView
    val subheadTextView: TextView

    init {
        LayoutInflater.from(context).inflate(LayoutResources.curation_edu_page, this)

        imageView = findViewById(ViewIds.curation_edu_page_image)
        headerTextView = findViewById(ViewIds.curation_edu_page_header)
        subheadTextView = findViewById(ViewIds.curation_edu_page_subhead)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val left = paddingLeft
        val right = r - l - paddingRight
        val top = paddingTop
        val bottom = b - t - paddingBottom

        // Stacking starts from the bottom edge inside the padding.
        val availableHeight = bottom

        var contentBottom = availableHeight - (helper.layoutBottom(subheadTextView, availableHeight, left, right, 1))
        contentBottom -= (helper.layoutBottom(headerTextView, contentBottom, left, right, 1))
        helper.layoutBottom(imageView, contentBottom, left, right, 1)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var usedHeight = 0
        measureChildView(subheadTextView, widthMeasureSpec, heightMeasureSpec)
        usedHeight += helper.getHeightWithMargins(subheadTextView)
        measureChildView(headerTextView, widthMeasureSpec, heightMeasureSpec)
        usedHeight += helper.getHeightWithMargins(headerTextView)
        // The heights of both text views are passed as used height, so the image is limited to the
        // remaining space.
        measureChildWithMargins(imageView, widthMeasureSpec, 0, heightMeasureSpec, usedHeight)
        val w = View.MeasureSpec.getSize(widthMeasureSpec)
        val h = View.MeasureSpec.getSize(heightMeasureSpec)
        // Uses the full sizes from the specs, whatever the children measured.
        setMeasuredDimension(w, h)
    }
}
