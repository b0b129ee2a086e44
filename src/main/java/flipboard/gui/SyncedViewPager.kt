package flipboard.gui

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * A pager that follows another one instead of the user's finger: [CarouselView.syncWithPager] moves it along
 * with the carousel ([followScroll]); touches pass through it.
 */
class SyncedViewPager : ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** Shows the page [position] scrolled on by [positionOffset] (0..1) of a page, as the leading pager does. */
    fun followScroll(position: Int, positionOffset: Float) {
        if (currentItem != position) {
            setCurrentItem(position, false)
        }
        val pageWidth = width + pageMargin
        scrollTo((pageWidth * (position + positionOffset)).toInt(), 0)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = false
}
