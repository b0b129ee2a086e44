/*
 * Looping, self-advancing pager. setCardSections adds a copy of a section at each end of the list.
 * AutoScrollRunnable steps forward every 5 s, and LoopPageChangeListener jumps from a copy to its
 * real page once scrolling settles, so the loop looks endless. Auto-scroll starts on attach and
 * pauses while touched or detached. Page animations are slowed by a scroller swapped in through
 * reflection.
 */
package flipboard.gui.section.item

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.widget.Scroller
import flipboard.gui.BrickPagerAdapter
import flipboard.model.ConfigSection

/**
 * 无限轮播viewpager
 */
class InfiniteViewPager(context: Context) : ViewPager(context) {
    /**
     * Size of the padded adapter, two more than the real sections; it stays 0 until
     * setCardSections runs, which keeps startAutoScroll from posting.
     */
    internal var pageCount = 0
        private set
    /**
     * Index 1 is the first real section, because index 0 holds the copy of the last.
     */
    internal var currentPage = 1

    private val autoScroll: Runnable = AutoScrollRunnable(this)


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The first advance comes 2000 ms after attach; later ones follow every 5000 ms.
        startAutoScroll(2000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
    }


    override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        stopAutoScroll()
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // A touch pauses auto-scroll; lifting the finger resumes it after 5000 ms.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE ->
                stopAutoScroll()
            MotionEvent.ACTION_UP ->
                startAutoScroll(5000)
        }
        return super.onTouchEvent(ev)
    }

    fun setCardSections(cardSections: List<ConfigSection>) {
        val configSections = ArrayList<ConfigSection>()
        // For [A, B, C] the adapter gets [C, A, B, C, A], so pageCount is 5; an empty list throws
        // IndexOutOfBoundsException here.
        configSections.add(cardSections[cardSections.size - 1])
        configSections.addAll(cardSections)
        configSections.add(cardSections[0])
        val adapter = BrickPagerAdapter(context, configSections)
        setAdapter(adapter)
        pageCount = adapter.count
    }

    fun startAutoScroll(ms: Long) {
        // Removing the callback first ensures only one autoScroll is pending, however often this
        // is called.
        stopAutoScroll()
        if (pageCount > 0) {
            setCurrentItem(currentPage)
            postDelayed(autoScroll, ms)
        }
    }

    fun stopAutoScroll() {
        removeCallbacks(autoScroll)
    }

    init {
        addOnPageChangeListener(LoopPageChangeListener(this))
        try {
            // Replaces ViewPager's private mScroller with a FixedSpeedScroller built on
            // ViewPager's own static interpolator; if either field is absent, the trace is printed
            // and the stock scroller stays.
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.setAccessible(true)
            val sInterpolator = ViewPager::class.java.getDeclaredField("sInterpolator")
            sInterpolator.setAccessible(true)
            val scroller = FixedSpeedScroller(context,
                    sInterpolator.get(null) as Interpolator)
            scroller.setSpeedFactor(3.0)
            mScroller.set(this, scroller)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }

    private class FixedSpeedScroller(context: Context, interpolator: Interpolator) : Scroller(context, interpolator) {

        private var speedFactor = 1.0

        fun setSpeedFactor(factor: Double) {
            this.speedFactor = factor
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // Scales each requested duration, so with factor 3.0 a 200 ms page scroll takes 600
            // ms.
            super.startScroll(startX, startY, dx, dy, (duration.toDouble() * speedFactor).toInt())
        }
    }

    companion object

}
