/*
 * Base for custom layouts whose children carry margin layout params, plus a companion of static
 * helpers that measure and place such children by hand. A subclass's onMeasure measures children
 * through the protected wrappers or the companion's measureWithMargins. Its onLayout then places
 * each child with the layoutTop, layoutBottom, layoutLeft and layoutRight family, moving its own
 * edge by the size each call returns. Every helper counts a null or GONE child as taking no space:
 * it is not measured or laid out and adds 0. The helpers cast layoutParams to MarginLayoutParams,
 * so they depend on the param overrides here, or on the child's own parent supplying such params.
 */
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

    /**
     * The four-argument ViewGroup constructor exists only from API 21, so this one must not be
     * called on older devices.
     */
    @TargetApi(21)
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /** Measures the child with its margins, using none of the parent's space. */
    protected fun measureMarginChild(child: View?, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
        // Zero used width and height, so the child may take the whole spec less its margins and
        // this group's padding.
        measureChildWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0)
    }

    /** Same as [measureMarginChild]. */
    protected fun measureChildView(child: View?, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
        measureMarginChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec)
    }

    /** Same as [measureMarginChild]. */
    protected fun measureView(child: View?, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
        measureMarginChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec)
    }

    /** Same as [measureMarginChild]. */
    protected fun measureViewWithMargins(child: View?, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
        measureMarginChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec)
    }

    /** Same as [measureChildWithMargins]: measures the child with its margins next to the space already used. */
    protected fun measureAndPlace(child: View?, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int) {
        // widthUsed and heightUsed are the space other children already took on each axis, and
        // they shrink the child's spec further.
        measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed)
    }

    /**
     * Rejecting other params makes ViewGroup convert them through generateLayoutParams(p) when a
     * child is added, so the MarginLayoutParams casts below hold for children added through
     * addView.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        return p is MarginLayoutParams
    }

    /**
     * -1 is MATCH_PARENT, so a child added without params fills this group on both axes, with zero
     * margins.
     */
    override fun generateDefaultLayoutParams(): LayoutParams? {
        return MarginLayoutParams(-1, -1)
    }

    /**
     * Reads the layout_width, layout_height and layout_margin attributes from XML.
     */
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
        // Null and GONE children are skipped and keep their last measured size, so callers should
        // read sizes through the helpers below, which return 0 for GONE.
        if (child != null && child.visibility != GONE) {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed)
        }
    }

    override fun generateLayoutParams(p: LayoutParams): LayoutParams? {
        // Overload resolution picks the constructor taking plain LayoutParams, so only width and
        // height carry over and the margins start at zero.
        return MarginLayoutParams(p)
    }

    companion object LayoutMath {
        fun measureChild(child: View?, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
            measureWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0)
        }

        @JvmStatic
        fun getHeightWithMargins(child: View?): Int {
            // Example: margins 4 and 6 around a measured height of 50 give 60.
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
            // With useLeft, the left argument is a left edge and the positive extent comes back;
            // otherwise it is passed on as a right edge and the negated extent returns, so edge +=
            // result moves past the child either way. Example: width 40, margins 5 and 5 give 50,
            // or -50.
            return if (useLeft) {
                layoutLeft(child, left, top, bottom, gravity)
            } else -layoutRight(child, left, top, bottom, gravity)
        }

        fun layoutHorizontal(child: View?, left: Int, top: Int, bottom: Int, gravity: Int, useRight: Boolean): Int {
            // Mirror of layoutHorizontalFlipped: here the true flag picks the right-edge branch
            // and negates its extent.
            return if (useRight) {
                -layoutRight(child, left, top, bottom, gravity)
            } else layoutLeft(child, left, top, bottom, gravity)
        }

        fun layoutCentered(child: View?, left: Int, top: Int, right: Int, bottom: Int) {
            if (child != null && child.visibility != View.GONE) {
                val lp = child.layoutParams as ViewGroup.MarginLayoutParams
                val childWidth = child.measuredWidth
                val childHeight = child.measuredHeight
                // Centres the measured size in the whole span, then shifts it by the leading
                // margins only; the right and bottom margins are not read. Example: left 0, right
                // 100, width 40, leftMargin 10 give l = 10 + 30 = 40. Unlike the other layout
                // helpers it returns nothing.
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
            // The bottom margin sits between the edge and the child. Example: bottom 200,
            // bottomMargin 8, height 50 give b 192 and t 142. The caller subtracts the returned
            // height plus both margins to reach the next child's bottom.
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
            // The vertical spot comes from gravity within top..bottom; horizontally the child
            // starts leftMargin after left.
            val t = computeVerticalPosition(lp, childHeight, top, bottom, gravity)
            val l = left + lp.leftMargin
            val r = l + childWidth
            val b = t + childHeight
            child.layout(l, t, r, b)
            // The full horizontal extent, both margins included, is returned for the caller to add
            // to its running left edge.
            return lp.leftMargin + childWidth + lp.rightMargin
        }

        @JvmStatic
        fun layoutRight(child: View?, right: Int, top: Int, bottom: Int, gravity: Int): Int {
            if (child == null || child.visibility == View.GONE) return 0
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            val t = computeVerticalPosition(lp, childHeight, top, bottom, gravity)
            // The second parameter is a right edge, and the child ends rightMargin before it.
            // Example: right 300, rightMargin 10, width 80 give l 210 and r 290; the caller
            // subtracts the returned 80 plus both margins.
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
            // The horizontal spot follows gravity, resolved against this child's own layout
            // direction, and the child starts topMargin below top.
            val l = computeHorizontalPosition(child, lp, childWidth, left, right, gravity)
            val t = top + lp.topMargin
            val r = l + childWidth
            val b = t + childHeight
            child.layout(l, t, r, b)
            // The caller adds this extent to its running top edge to stack the next child below.
            return lp.topMargin + childHeight + lp.bottomMargin
        }

        fun measureWithMargins(child: View?, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int) {
            if (child != null && child.visibility != View.GONE) {
                val lp = child.layoutParams as ViewGroup.MarginLayoutParams
                // Margins plus used space are passed as padding, so getChildMeasureSpec shrinks an
                // EXACTLY or AT_MOST spec by them. No parent padding is counted, unlike
                // ViewGroup.measureChildWithMargins, since no parent is known here.
                val childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(
                    parentWidthMeasureSpec, lp.leftMargin + lp.rightMargin + widthUsed, lp.width
                )
                val childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(
                    parentHeightMeasureSpec, lp.topMargin + lp.bottomMargin + heightUsed, lp.height
                )
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
            }
        }

        /** [measureWithMargins] using none of the parent's space. */
        @JvmStatic
        fun measureWithMargins(child: View?, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
            measureWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0)
        }

        /** Same as [getHeightWithMargins]. */
        @JvmStatic
        fun heightWithMargins(child: View?): Int = getHeightWithMargins(child)

        /** Same as [getWidthWithMargins]. */
        @JvmStatic
        fun widthWithMargins(child: View?): Int = getWidthWithMargins(child)

        /** The measured height of this view with its margins, 0 when it is gone. */
        val View?.heightWithMargins: Int
            @JvmName("heightWithMarginsOf") get() = getHeightWithMargins(this)

        /** The measured width of this view with its margins, 0 when it is gone. */
        val View?.widthWithMargins: Int
            /**
             * Renamed for the same clash with getWidthWithMargins.
             */
            @JvmName("widthWithMarginsOf") get() = getWidthWithMargins(this)

        // Names under which callers place a child below a top edge: all are [layoutTop].
        @JvmStatic
        fun placeFromTop(child: View?, top: Int, left: Int, right: Int, gravity: Int): Int = layoutTop(child, top, left, right, gravity)

        @JvmStatic
        fun stackFromTop(child: View?, top: Int, left: Int, right: Int, gravity: Int): Int = layoutTop(child, top, left, right, gravity)

        @JvmStatic
        fun layoutAt(child: View?, top: Int, left: Int, right: Int, gravity: Int): Int = layoutTop(child, top, left, right, gravity)

        @JvmStatic
        fun layoutAligned(child: View?, top: Int, left: Int, right: Int, gravity: Int): Int = layoutTop(child, top, left, right, gravity)

        @JvmStatic
        fun layoutCenter(child: View?, top: Int, left: Int, right: Int, gravity: Int): Int = layoutTop(child, top, left, right, gravity)

        @JvmStatic
        fun layoutChild(child: View?, top: Int, left: Int, right: Int, gravity: Int): Int = layoutTop(child, top, left, right, gravity)

        @JvmStatic
        fun layoutGravity(child: View?, top: Int, left: Int, right: Int, gravity: Int): Int = layoutTop(child, top, left, right, gravity)

        @JvmStatic
        fun layoutTopStart(child: View?, top: Int, left: Int, right: Int, gravity: Int): Int = layoutTop(child, top, left, right, gravity)

        @JvmStatic
        fun layoutVertical(child: View?, top: Int, left: Int, right: Int, gravity: Int): Int = layoutTop(child, top, left, right, gravity)

        // Names under which callers place a child above a bottom edge: all are [layoutBottom].
        @JvmStatic
        fun placeFromBottom(child: View?, bottom: Int, left: Int, right: Int, gravity: Int): Int = layoutBottom(child, bottom, left, right, gravity)

        @JvmStatic
        fun layoutFromBottom(child: View?, bottom: Int, left: Int, right: Int, gravity: Int): Int = layoutBottom(child, bottom, left, right, gravity)

        @JvmStatic
        fun stackFromBottom(child: View?, bottom: Int, left: Int, right: Int, gravity: Int): Int = layoutBottom(child, bottom, left, right, gravity)

        /**
         * Places the child at the start side from `x` (the left edge, or in RTL the right edge) and returns the
         * signed width it took, to add to `x`: [layoutHorizontal].
         */
        @JvmStatic
        fun layoutStart(child: View?, x: Int, top: Int, bottom: Int, gravity: Int, isRtl: Boolean): Int =
            layoutHorizontal(child, x, top, bottom, gravity, isRtl)

        /** Same as [layoutStart]. */
        @JvmStatic
        fun layoutStartAligned(child: View?, x: Int, top: Int, bottom: Int, gravity: Int, isRtl: Boolean): Int =
            layoutHorizontal(child, x, top, bottom, gravity, isRtl)

        /**
         * Places the child at the end side from `x` (the right edge, or in RTL the left edge) and returns the
         * signed width it took, to add to `x`: [layoutHorizontalFlipped].
         */
        @JvmStatic
        fun layoutEnd(child: View?, x: Int, top: Int, bottom: Int, gravity: Int, isRtl: Boolean): Int =
            layoutHorizontalFlipped(child, x, top, bottom, gravity, isRtl)

        private fun computeVerticalPosition(lp: ViewGroup.MarginLayoutParams, childHeight: Int, top: Int, bottom: Int, gravity: Int): Int {
            var t = top
            // Only the vertical bits of gravity are read, so any horizontal part is ignored here.
            when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> t += lp.topMargin
                // BOTTOM ignores top and topMargin, so a child taller than the space starts above
                // top.
                Gravity.BOTTOM -> t = bottom - lp.bottomMargin - childHeight
                else -> {
                    // CENTER_VERTICAL, or no vertical gravity at all, centres between the margins.
                    // Example: top 0, bottom 100, margins 10 and 20, height 30 give limits 10 and
                    // 80, range 40, t 30. A taller child makes range negative, and /2 rounds
                    // toward zero.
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
            // getAbsoluteGravity turns START and END into LEFT and RIGHT for the child's layout
            // direction, so the same gravity mirrors in RTL, and the LEFT/RIGHT cases below are
            // meant as absolute sides.
            val absoluteGravity = Gravity.getAbsoluteGravity(gravity, view.layoutDirection)
            when (absoluteGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.LEFT -> l += lp.leftMargin
                Gravity.RIGHT -> l = right - lp.rightMargin - childWidth
                else -> {
                    // CENTER_HORIZONTAL, or no horizontal gravity, centres between the margins.
                    // Example: left 0, right 120, margins 10 and 10, width 60 give range 40 and l
                    // 30.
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
