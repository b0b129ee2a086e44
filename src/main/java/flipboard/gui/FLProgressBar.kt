/*
 * Draws a horizontal bar split at the current progress, with the completed part on the left in one
 * color and the rest in another. Both colors default to black and light gray and can be overridden
 * by the completeColor and incompleteColor XML attributes.
 */
package flipboard.gui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.resources.R
import app.util.inverseLerp

class FLProgressBar : View {
    private val paint: Paint = Paint()
    private var completeColor = Color.BLACK
    private var incompleteColor = Color.LTGRAY

    /**
     * Progress is read on a 0 to 100 scale; for example, a value of 25 on a 400 px wide view fills
     * 100 px.
     */
    var progress: Float = 0.toFloat() 
        set(newProgress) {
            // The view is redrawn only when the value actually changes, so setting the same value
            // again costs nothing.
            if (progress != newProgress) {
                field = newProgress
                invalidate()
            }
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {

        if (attrs != null) {
            // Attributes missing from the XML keep the default colors, and the one-argument
            // constructor never reads attributes at all.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FLProgressBar, 0, 0)
            try {
                completeColor = typedArray.getColor(R.styleable.FLProgressBar_completeColor, completeColor)
                incompleteColor = typedArray.getColor(R.styleable.FLProgressBar_incompleteColor, incompleteColor)
            } finally {
                // The typed array is recycled in finally so that it is released even if a color
                // lookup throws.
                typedArray.recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        val boundsRight = width.toFloat()
        val boundsBottom = height.toFloat()
        // This x coordinate is the boundary between the two rects, which together always cover the
        // full width of the view.
        val progressRight = inverseLerp(progress, 0F, 100F) * width.toFloat()

        paint.color = completeColor
        canvas.drawRect(0F, 0F, progressRight, boundsBottom, paint)

        paint.color = incompleteColor
        canvas.drawRect(progressRight, 0F, boundsRight, boundsBottom, paint)
    }
}
