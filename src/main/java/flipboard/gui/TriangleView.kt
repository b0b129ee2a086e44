/*
 * Draws a filled triangle and sizes the view to exactly its base and height, swapped for
 * non-vertical directions, ignoring the parent's measure specs. Direction and tip alignment come
 * from XML enum indexes or setPointDirection and may be layout-relative; updatePath resolves them
 * against RTL. updatePath only builds tip-up or tip-right shapes and marks DOWN and LEFT for a
 * 180-degree turn about the view center in onDraw, which is why their tip alignment is mirrored.
 * onDraw rebuilds the path when a relative setting meets a layout direction that differs from the
 * last build.
 */
package flipboard.gui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import app.resources.R

/**
 * A view that displays a triangle of a chosen color.
 */
class TriangleView : View {
    /**
     * The direction of the drawn triangle's pointed tip.
     */
    enum class PointDirection constructor(val isRelative: Boolean = false) {
        UP, DOWN, LEFT, RIGHT, START(true), END(true);

        /**
         * START becomes LEFT in LTR and RIGHT in RTL, END the reverse; absolute values pass
         * through unchanged.
         */
        fun toAbsoluteDirection(rtl: Boolean): PointDirection {
            return when (this) {
                START -> if (rtl) RIGHT else LEFT
                END -> if (rtl) LEFT else RIGHT
                else -> this
            }
        }
    }

    /**
     * The alignment of the triangle's tip along its base.
     */
    private enum class PointAlignment constructor(val isRelative: Boolean = false) {
        CENTER, TOP, BOTTOM, LEFT, RIGHT, START(true), END(true);

        /**
         * Same start/end resolution as PointDirection; CENTER, TOP and BOTTOM pass through.
         */
        fun toAbsoluteAlignment(rtl: Boolean): PointAlignment {
            return when (this) {
                START -> if (rtl) RIGHT else LEFT
                END -> if (rtl) LEFT else RIGHT
                else -> this
            }
        }
    }

    /**
     * Its initial color is the fallback when the fillColor attribute is absent.
     */
    private val fillPaint: Paint
    private val trianglePath: Path

    private var pointDirection = PointDirection.UP
    private var baseLength: Int = 0
    private var heightLength: Int = 0
    /**
     * Replaced by updatePath in every constructor, so this initial true is never drawn with.
     */
    private var rotated = true
    private var pointAlignment = PointAlignment.CENTER
    /**
     * Layout direction the path was last built for, compared in onDraw to spot an LTR/RTL switch.
     */
    private var lastLayoutDirection = -1

    constructor(context: Context) : super(context) {
        fillPaint = Paint()
        fillPaint.style = Paint.Style.FILL

        trianglePath = Path()
        // Builds from the defaults: UP, CENTER and a base and height of 0.
        updatePath()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        fillPaint = Paint()
        fillPaint.style = Paint.Style.FILL

        trianglePath = Path()
        // Attributes must be read before updatePath so the path is built from them.
        readAttributes(context, attrs)
        updatePath()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        fillPaint = Paint()
        fillPaint.style = Paint.Style.FILL

        trianglePath = Path()
        readAttributes(context, attrs)
        updatePath()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.TriangleView,
                0, 0
        )

        try {
            fillPaint.color =
                    a.getColor(R.styleable.TriangleView_fillColor,
                               fillPaint.color)
            baseLength = a.getDimensionPixelSize(R.styleable.TriangleView_triangleBase,
                                                 baseLength)
            heightLength = a.getDimensionPixelSize(R.styleable.TriangleView_triangleHeight,
                                                   heightLength)
            // The attribute's integer is used as an index into values(), so 0 means UP through 5
            // meaning END; an absent value (-1) or an out-of-range one yields null and falls back
            // to UP.
            pointDirection = PointDirection.values().getOrNull(
                    a.getInt(R.styleable.TriangleView_pointDirection,
                             -1)) ?: PointDirection.UP
            // Same indexing for alignment, falling back to CENTER.
            pointAlignment = PointAlignment.values().getOrNull(
                    a.getInt(R.styleable.TriangleView_pointAlignment,
                             -1)) ?: PointAlignment.CENTER
        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            a.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Only START/END settings depend on layout direction, so fully absolute setups never
        // rebuild here.
        if ((pointDirection.isRelative || pointAlignment.isRelative) &&
            lastLayoutDirection != layoutDirection) {
            updatePath()
        }

        // These equal base and height, or the swap, from onMeasure, so the rotation below pivots
        // on the triangle's own center.
        val w = measuredWidth
        val h = measuredHeight

        // Turning 180 degrees maps the tip-up path to tip-down and the tip-right path to tip-left.
        if (rotated) {
            canvas.save()
            canvas.rotate(180f, w / 2f, h / 2f)
        }
        canvas.drawPath(trianglePath, fillPaint)
        if (rotated) {
            canvas.restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Checks the unresolved direction, so START and END take the else branch. With base 20 and
        // height 10, UP gives 20×10 and RIGHT gives 10×20.
        when (pointDirection) {
            TriangleView.PointDirection.UP, TriangleView.PointDirection.DOWN ->
                setMeasuredDimension(baseLength, heightLength)
            else -> setMeasuredDimension(heightLength, baseLength)
        }
    }

    fun setPointDirection(direction: PointDirection) {
        if (this.pointDirection != direction) {
            this.pointDirection = direction
            updatePath()
        }
    }

    /**
     * Takes effect on the next draw.
     */
    fun setFillColor(color: Int) {
        fillPaint.color = color
    }

    private fun updatePath() {
        lastLayoutDirection = layoutDirection
        val rtl = lastLayoutDirection == LAYOUT_DIRECTION_RTL
        val absoluteDirection = pointDirection.toAbsoluteDirection(rtl)
        val absoluteAlignment = pointAlignment.toAbsoluteAlignment(rtl)

        val length = baseLength.toFloat()
        val triangleHeight = heightLength.toFloat()

        trianglePath.reset()

        if (absoluteDirection == TriangleView.PointDirection.UP
                || absoluteDirection == TriangleView.PointDirection.DOWN) {
            // Base runs along the bottom edge. With base 20, height 10, UP and CENTER, the path is
            // (0,10) to (20,10) to (10,0), then closed.
            trianglePath.moveTo(0f, triangleHeight)
            trianglePath.lineTo(length, triangleHeight)

            // DOWN is drawn rotated by 180 degrees, so its tip position is mirrored
            val xCenterDist = when (absoluteAlignment) {
                // With DOWN and LEFT, the tip is placed at x=20; turning about (10,5) moves it to
                // x=0, the left edge.
                TriangleView.PointAlignment.LEFT ->
                    if (absoluteDirection == TriangleView.PointDirection.DOWN) length else 0f
                TriangleView.PointAlignment.RIGHT ->
                    if (absoluteDirection == TriangleView.PointDirection.DOWN) 0f else length
                else -> length / 2
            }

            trianglePath.lineTo(xCenterDist, 0f)
        } else {
            // Base runs down the left edge. With base 20, height 10, RIGHT and CENTER, the path is
            // (0,0) to (0,20) to (10,10).
            trianglePath.moveTo(0f, 0f)
            trianglePath.lineTo(0f, length)

            // LEFT is drawn rotated by 180 degrees, so its tip position is mirrored
            val yCenterDist = when (absoluteAlignment) {
                // With LEFT and TOP, the tip is placed at y=length, and the 180-degree turn brings
                // it to y=0.
                TriangleView.PointAlignment.TOP -> if (absoluteDirection == TriangleView.PointDirection.LEFT) length else 0f
                TriangleView.PointAlignment.BOTTOM -> if (absoluteDirection == TriangleView.PointDirection.LEFT) 0f else length
                else -> length / 2
            }

            trianglePath.lineTo(triangleHeight, yCenterDist)
        }

        trianglePath.close()

        // Uses the resolved direction, so END in RTL resolves to LEFT and is drawn rotated.
        rotated = absoluteDirection == TriangleView.PointDirection.DOWN ||
                  absoluteDirection == TriangleView.PointDirection.LEFT
    }
}
