package flipboard.gui

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator
import android.widget.Scroller
import app.util.ui.Activatable
import flipboard.flip.ViewTreeUtil
import flipboard.gui.board.HomeCarouselAdapter

class HomeCarouselViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs), Activatable {
    var active: Boolean = false
    internal var pendingCallback: (() -> Unit)? = null
    internal var scrollDuration = -1
    internal var touchEnabled = true
    var scrollEnabled = true
    private val scrollInterpolator: Interpolator = QuinticEaseOutInterpolator


    init {
        // Replaces the pager's private scroller so that a custom scroll duration can be used.
        try {
            val viewPagerScrollerField = ViewPager::class.java.getDeclaredField("mScroller")
            viewPagerScrollerField.isAccessible = true
            viewPagerScrollerField.set(this, CarouselScroller(context, scrollInterpolator))
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalArgumentException) {
        } catch (e: IllegalAccessException) {
        }

        addOnPageChangeListener(CarouselPageChangeListener(this))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return touchEnabled && super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return scrollEnabled && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return scrollEnabled && super.onTouchEvent(ev)
    }

    override fun canScroll(v: View?, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        return false
    }

    override fun check(value: Boolean): Boolean {
        active = value
        when (val adapter = adapter) {
            is HomeCarouselAdapter -> {
                val position = adapter.currentPosition
                if (position == adapter.lastPosition) {
                    adapter.currentHeaderPage?.contentView?.let { ViewTreeUtil.setEnabledRecursive(it, value) }
                } else {
                    adapter.getPageAt(position)?.setProgressVisible(value, true)
                }
            }
        }
        return value;
    }

    /**
     * Scrolls with an animated transition to another page.
     *
     *
     * This method takes `duration`
     * so that a custom animation speed can be set, and it also allows the user to define a delay and a callback.
     *
     * @param position the index of the page to scroll to
     * @param duration the duration of the scroll
     * @param delay the amount of time to delay the overall scroll, or a value `<= 0` to scroll immediately
     * @param callback the callback to be invoked after the scroll completes
     */
    @JvmOverloads
    fun scrollToPage(position: Int, duration: Int, delay: Long = 0, callback: (() -> Unit)? = null) {
        if (currentItem == position) {
            /* If the position doesn't change, then the `OnPageChangeListener` will never be called. */
            callback?.invoke()
            return
        }
        scrollDuration = duration
        touchEnabled = false
        pendingCallback?.invoke()
        pendingCallback = callback
        if (delay > 0) {
            postDelayed(SetCurrentItemRunnable(this, position), delay)
        } else {
            currentItem = position
        }
    }

    /**
     * Scroller that uses the pager's scroll duration when one is set.
     */
    private inner class CarouselScroller internal constructor(context: Context, interpolator: Interpolator) : Scroller(context, interpolator) {

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            if (scrollDuration != -1) {
                super.startScroll(startX, startY, dx, dy, scrollDuration)
            } else {
                super.startScroll(startX, startY, dx, dy)
            }
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, if (scrollDuration != -1) scrollDuration else duration)
        }
    }
}
