package flipboard.gui

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

abstract class MarginViewGroup : ViewGroup {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(21)
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /** Measures the child with its margins, using none of the parent's space. */
    protected fun measureMarginChild(child: View?, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
        measureChildWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0)
    }

    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        return p is MarginLayoutParams
    }

    override fun generateDefaultLayoutParams(): LayoutParams? {
        return MarginLayoutParams(-1, -1)
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun measureChildWithMargins(
        child: View?,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int
    ) {
        if (child != null && child.visibility != GONE) {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed)
        }
    }

    override fun generateLayoutParams(p: LayoutParams): LayoutParams? {
        return MarginLayoutParams(p)
    }

    companion object LayoutMath {
        fun measureChild(child: View?, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
            measureWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0)
        }

        @JvmStatic
        fun getHeightWithMargins(child: View?): Int {
            if (child == null || child.visibility == View.GONE) return 0
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams
            return lp.topMargin + child.measuredHeight + lp.bottomMargin
        }

        @JvmStatic
        fun getWidthWithMargins(child: View?): Int {
            if (child == null || child.visibility == View.GONE) return 0
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams
            return lp.leftMargin + child.measuredWidth + lp.rightMargin
        }

        fun layoutHorizontalFlipped(child: View?, left: Int, top: Int, bottom: Int, gravity: Int, useLeft: Boolean): Int {
            return if (useLeft) {
                layoutLeft(child, left, top, bottom, gravity)
            } else -layoutRight(child, left, top, bottom, gravity)
        }

        fun layoutHorizontal(child: View?, left: Int, top: Int, bottom: Int, gravity: Int, useRight: Boolean): Int {
            return if (useRight) {
                -layoutRight(child, left, top, bottom, gravity)
            } else layoutLeft(child, left, top, bottom, gravity)
        }

        fun layoutCentered(child: View?, left: Int, top: Int, right: Int, bottom: Int) {
            if (child != null && child.visibility != View.GONE) {
                val lp = child.layoutParams as ViewGroup.MarginLayoutParams
                val childWidth = child.measuredWidth
                val childHeight = child.measuredHeight
                val l = left + lp.leftMargin + (right - left - childWidth) / 2
                val t = top + lp.topMargin + (bottom - top - childHeight) / 2
                val r = l + childWidth
                val b = t + childHeight
                child.layout(l, t, r, b)
            }
        }

        @JvmStatic
        fun layoutBottom(child: View?, bottom: Int, left: Int, right: Int, gravity: Int): Int {
            if (child == null || child.visibility == View.GONE) return 0
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            val l = computeHorizontalPosition(child, lp, childWidth, left, right, gravity)
            val b = bottom - lp.bottomMargin
            val t = b - childHeight
            child.layout(l, t, l + childWidth, b)
            return lp.topMargin + childHeight + lp.bottomMargin
        }

        @JvmStatic
        fun layoutLeft(child: View?, left: Int, top: Int, bottom: Int, gravity: Int): Int {
            if (child == null || child.visibility == View.GONE) return 0
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            val t = computeVerticalPosition(lp, childHeight, top, bottom, gravity)
            val l = left + lp.leftMargin
            val r = l + childWidth
            val b = t + childHeight
            child.layout(l, t, r, b)
            return lp.leftMargin + childWidth + lp.rightMargin
        }

        @JvmStatic
        fun layoutRight(child: View?, right: Int, top: Int, bottom: Int, gravity: Int): Int {
            if (child == null || child.visibility == View.GONE) return 0
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            val t = computeVerticalPosition(lp, childHeight, top, bottom, gravity)
            val r = right - lp.rightMargin
            val l = r - childWidth
            val b = t + childHeight
            child.layout(l, t, r, b)
            return lp.leftMargin + childWidth + lp.rightMargin
        }

        @JvmStatic
        fun layoutTop(child: View?, top: Int, left: Int, right: Int, gravity: Int): Int {
            if (child == null || child.visibility == View.GONE) return 0
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            val l = computeHorizontalPosition(child, lp, childWidth, left, right, gravity)
            val t = top + lp.topMargin
            val r = l + childWidth
            val b = t + childHeight
            child.layout(l, t, r, b)
            return lp.topMargin + childHeight + lp.bottomMargin
        }

        fun measureWithMargins(child: View?, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int) {
            if (child != null && child.visibility != View.GONE) {
                val lp = child.layoutParams as ViewGroup.MarginLayoutParams
                val childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(
                    parentWidthMeasureSpec, lp.leftMargin + lp.rightMargin + widthUsed, lp.width
                )
                val childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(
                    parentHeightMeasureSpec, lp.topMargin + lp.bottomMargin + heightUsed, lp.height
                )
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
            }
        }

        private fun computeVerticalPosition(lp: ViewGroup.MarginLayoutParams, childHeight: Int, top: Int, bottom: Int, gravity: Int): Int {
            var t = top
            when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> t += lp.topMargin
                Gravity.BOTTOM -> t = bottom - lp.bottomMargin - childHeight
                else -> {
                    val topLimit = top + lp.topMargin
                    val bottomLimit = bottom - lp.bottomMargin
                    val range = bottomLimit - topLimit - childHeight
                    t = topLimit + range / 2
                }
            }
            return t
        }

        @SuppressLint("RtlHardcoded")
        private fun computeHorizontalPosition(view: View, lp: ViewGroup.MarginLayoutParams, childWidth: Int, left: Int, right: Int, gravity: Int): Int {
            var l = left
            val absoluteGravity = Gravity.getAbsoluteGravity(gravity, view.layoutDirection)
            when (absoluteGravity) {
                Gravity.LEFT -> l += lp.leftMargin
                Gravity.RIGHT -> l = right - lp.rightMargin - childWidth
                else -> {
                    val leftLimit = left + lp.leftMargin
                    val rightLimit = right - lp.rightMargin
                    val range = rightLimit - childWidth - leftLimit
                    l = leftLimit + range / 2
                }
            }
            return l
        }
    }
}
