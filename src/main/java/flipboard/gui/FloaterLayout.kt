package flipboard.gui

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Base of the views that measure and place their children by hand, each child with its margins
 * ([MarginLayoutParams]). Subclasses measure with [measureChildView] / [measureChildWithMargins] and place with the
 * [LayoutMath] functions (`layoutTop(child, top, left, right, gravity)` and its kin, which return the room the child
 * took, margins included), reached unqualified, as [helper] or, from Java, as statics of this class.
 */
abstract class FloaterLayout : ViewGroup {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(21)
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /** The layout arithmetic, for `helper.layoutTop(...)`-style calls. */
    protected val helper: LayoutMath
        get() = LayoutMath

    /** Measures the child with its margins, using none of the parent's space; a gone or missing child is skipped. */
    protected fun measureChildView(child: View?, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
        measureChildWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0)
    }

    /** Same as [measureChildView]. */
    protected fun measureChildWithMargins(child: View?, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
        measureChildWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0)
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

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams): LayoutParams = MarginLayoutParams(p)

    /**
     * Measuring and placing of one child with its margins (the arithmetic of [MarginViewGroup.LayoutMath]). Each
     * `layout*` function places a measured child against one edge and returns the room it took along that edge,
     * margins included; a gone or missing child takes none.
     */
    companion object LayoutMath {
        @JvmStatic
        fun getHeightWithMargins(child: View?): Int = MarginViewGroup.getHeightWithMargins(child)

        @JvmStatic
        fun getWidthWithMargins(child: View?): Int = MarginViewGroup.getWidthWithMargins(child)

        /** The room the child takes across, margins included. */
        @JvmStatic
        fun getChildWidth(child: View?): Int = getWidthWithMargins(child)

        /** The room the child takes down, margins included. */
        @JvmStatic
        fun getChildHeight(child: View?): Int = getHeightWithMargins(child)

        /** The measured width of a view with its margins, if its layout params have margins. */
        @JvmStatic
        fun widthOf(view: View): Int {
            val lp = view.layoutParams as? MarginLayoutParams ?: return view.measuredWidth
            return lp.leftMargin + view.measuredWidth + lp.rightMargin
        }

        /** The measured height of a view with its margins, if its layout params have margins. */
        @JvmStatic
        fun heightOf(view: View): Int {
            val lp = view.layoutParams as? MarginLayoutParams ?: return view.measuredHeight
            return lp.topMargin + view.measuredHeight + lp.bottomMargin
        }

        @JvmStatic
        fun layoutTop(child: View?, top: Int, left: Int, right: Int, gravity: Int): Int =
            MarginViewGroup.layoutTop(child, top, left, right, gravity)

        @JvmStatic
        fun layoutBottom(child: View?, bottom: Int, left: Int, right: Int, gravity: Int): Int =
            MarginViewGroup.layoutBottom(child, bottom, left, right, gravity)

        @JvmStatic
        fun layoutLeft(child: View?, left: Int, top: Int, bottom: Int, gravity: Int): Int =
            MarginViewGroup.layoutLeft(child, left, top, bottom, gravity)

        @JvmStatic
        fun layoutRight(child: View?, right: Int, top: Int, bottom: Int, gravity: Int): Int =
            MarginViewGroup.layoutRight(child, right, top, bottom, gravity)

        /** Places the child below [top] (as [layoutTop]). */
        @JvmStatic
        fun layoutChild(child: View?, top: Int, left: Int, right: Int, gravity: Int): Int =
            layoutTop(child, top, left, right, gravity)

        /** Places the child against the leading (top) edge: [layoutTop]. */
        @JvmStatic
        fun layoutStart(child: View?, top: Int, left: Int, right: Int, gravity: Int): Int =
            layoutTop(child, top, left, right, gravity)

        /** Places the child against the trailing (bottom) edge: [layoutBottom]. */
        @JvmStatic
        fun layoutEnd(child: View?, bottom: Int, left: Int, right: Int, gravity: Int): Int =
            layoutBottom(child, bottom, left, right, gravity)

        /** [layoutLeft] from `left`, or, when [useRight], [layoutRight] from `left` with the width negated. */
        @JvmStatic
        fun layoutHorizontal(child: View?, left: Int, top: Int, bottom: Int, gravity: Int, useRight: Boolean): Int =
            MarginViewGroup.layoutHorizontal(child, left, top, bottom, gravity, useRight)

        /** [layoutLeft] when [useLeft], else [layoutRight] with the width negated. */
        @JvmStatic
        fun layoutHorizontalFlipped(child: View?, left: Int, top: Int, bottom: Int, gravity: Int, useLeft: Boolean): Int =
            MarginViewGroup.layoutHorizontalFlipped(child, left, top, bottom, gravity, useLeft)
    }
}
