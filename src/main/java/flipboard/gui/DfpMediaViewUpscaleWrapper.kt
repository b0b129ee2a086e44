/*
 * Hosts a single child that is laid out at a smaller size and drawn enlarged by 1.44, so that it
 * fills the wrapper's bounds. onViewAdded records the child and sets its scale around a top-left
 * pivot. onMeasure then gives the child the wrapper's size divided by the same factor, while the
 * wrapper keeps the full size.
 */
package flipboard.gui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class DfpMediaViewUpscaleWrapper : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, i: Int) : super(context, attrs, i)

    lateinit var child: View

    companion object UpscaleMath {
        private const val scaleFactor = 1.44f

        /**
         * Truncates toward zero. A width of 720 becomes 500 and a height of 400 becomes 277, which
         * scaled back by 1.44 gives about 399.
         */
        private fun scaleDownValue(number: Int): Int = (number/scaleFactor).toInt()
    }

    override fun onViewAdded(child: View) {
        // onViewAdded runs after the child is attached, so adding a second child makes the count 2
        // and throws.
        if (childCount > 1) {
            throw IllegalStateException("This view can only have one child")
        }

        this.child = child
        child.scaleX = 1.44f
        child.scaleY = 1.44f
        child.pivotX = 0f
        child.pivotY = 0f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width: Int = MeasureSpec.getSize(widthMeasureSpec)
        val height: Int = MeasureSpec.getSize(heightMeasureSpec)

        val scaledWidth = scaleDownValue(width)
        val scaledHeight = scaleDownValue(height)

        // Measure modes pass through unchanged and only the sizes shrink. The lateinit child is
        // read here, so a child must have been added before the first measure.
        child.measure(
            MeasureSpec.makeMeasureSpec(scaledWidth, MeasureSpec.getMode(widthMeasureSpec)),
            MeasureSpec.makeMeasureSpec(scaledHeight, MeasureSpec.getMode(heightMeasureSpec))
        )

        setMeasuredDimension(width, height)
    }
}
