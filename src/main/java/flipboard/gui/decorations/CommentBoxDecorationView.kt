/*
 * Draws a comment-box outline: a thick top rule broken by a gap, with a thin slanted notch drawn
 * into that gap, in black or white depending on `inverted`. The paint and path are fields reused
 * across draws, so onDraw only resets and refills them.
 */
package flipboard.gui.decorations

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import app.resources.ColorResources
import app.util.getColorCompat

class CommentBoxDecorationView : View {

    private val wideStrokeWidth = 5f
    private val narrowStrokeWidth = 2f

    private  val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private  val path = Path()

    /**
     * Setting this switches the stroke colour to white (true) or text_black (false), then calls
     * invalidate so the next onDraw uses the new colour.
     */
    var inverted = false
        set(value) {
            val colorRes = if (value) ColorResources.white else ColorResources.text_black
            paint.color = context.getColorCompat(colorRes)
            field = value
            invalidate()
        }

    init {
        paint.color = context.getColorCompat(ColorResources.text_black)
        paint.strokeJoin = Paint.Join.MITER
        paint.style = Paint.Style.STROKE
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onDraw(canvas: Canvas) {
        val top = paddingTop.toFloat()
        val bottom = (height - paddingBottom).toFloat()
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        // The notch starts at an eighth of the full width, ignoring padding, and spans
        // horizontally as far as the view is tall; for example, width 400 and height 20 give
        // leftTop 50 and rightTop 70.
        val leftTop = (width * 0.125).toFloat()
        val rightTop = leftTop + height
        // top edge with a gap between leftTop and rightTop, then the slanted notch inside that gap
        paint.strokeWidth = wideStrokeWidth
        canvas.drawLine(left, top, leftTop, top, paint)
        canvas.drawLine(rightTop, top, right, top, paint)
        paint.strokeWidth = narrowStrokeWidth
        // The reset is needed because path is a shared field; without it each draw would append to
        // the previous draw's segments.
        path.reset()
        path.moveTo(leftTop, top)
        path.lineTo(leftTop, bottom)
        path.moveTo(leftTop, bottom)
        path.lineTo(rightTop, top)
        canvas.drawPath(path, paint)
    }

}
