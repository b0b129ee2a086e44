/*
 * Custom view that draws a schematic of a section page template: a gray background with each area
 * for the chosen orientation drawn as an inset rectangle, optionally colored, and numbered from 1
 * at its center. Its height follows the screen's aspect ratio applied to the given width.
 */
package flipboard.activities

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import app.util.DisplayUtils
import flipboard.model.SectionPageTemplate
import flipboard.service.FlipboardManager

@SuppressLint("ViewConstructor")
internal class SectionPageTemplatePreview(
        context: Context,
        private val template: SectionPageTemplate,
        private val portrait: Boolean,
        private val useColors: Boolean
) : View(context) {

    private val paint: Paint

    init {
        this.paint = Paint().apply {
            textSize = 32 * this@SectionPageTemplatePreview.resources.displayMetrics.density
            typeface = FlipboardManager.instance.boldTypeface
            DisplayUtils.setupPaint(context, this)
        }
    }

    /**
     * Cycles red, green, blue by index; the channel is 128 plus (i / 3 * 60) mod 128, e.g. i = 4
     * gives green 188 and i = 10 gives green 180.
     */
    fun colorForIndex(i: Int): Int = when (i % 3) {
        0 -> Color.rgb(128 + i / 3 * 60 % 128, 0, 0)
        1 -> Color.rgb(0, 128 + i / 3 * 60 % 128, 0)
        else -> Color.rgb(0, 0, 128 + i / 3 * 60 % 128)
    }

    override fun onDraw(canvas: Canvas) {
        val w = width
        val h = height
        paint.color = Color.GRAY
        canvas.drawRect(0f, 0f, w.toFloat(), h.toFloat(), paint)
        for ((i, area) in template.getAreas(portrait).withIndex()) {
            // Area coordinates are fractions of the view size, scaled to pixels here.
            val left = area.getX(portrait) * w
            val top = area.getY(portrait) * h
            val right = left + area.getWidth(portrait) * w
            val bottom = top + area.getHeight(portrait) * h
            paint.color = if (useColors) colorForIndex(i) else Color.LTGRAY
            // The two-pixel inset leaves gray gaps between adjacent areas.
            canvas.drawRect(left + 2, top + 2, right - 2, bottom - 2, paint)

            paint.color = Color.WHITE
            val label = (i + 1).toString()
            val tw = paint.measureText(label)
            val padding = 2f
            // Dividing by padding (2) centers the label horizontally and puts its baseline half a
            // text size below the area's middle.
            canvas.drawText(label,
                    left + (right - left) / padding - tw / padding,
                    top + (bottom - top) / padding + paint.textSize / padding,
                    paint)
        }
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val screenWidth = DisplayUtils.getScreenWidth()
        val screenHeight = DisplayUtils.getScreenHeight()
        val maxScreenDimension = Math.max(screenWidth, screenHeight)
        val minScreenDimension = Math.min(screenWidth, screenHeight)
        // Example: a 1080 x 1920 screen gives 1.78, so a 500 px width measures 888 high in
        // portrait and 281 in landscape.
        val aspectRatio = maxScreenDimension.toFloat() / minScreenDimension
        if (portrait) {
            setMeasuredDimension(w, (w * aspectRatio).toInt())
        } else {
            setMeasuredDimension(w, (w / aspectRatio).toInt())
        }
    }
}
