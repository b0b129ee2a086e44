/*
 * Builds one TextView tab per page of a ViewPager's adapter inside a horizontal LinearLayout,
 * keeps the tabs in step with the pager through a page-change listener, and draws the underline
 * itself in onDraw. select sets each tab's selected flag and icon and stores the index that onDraw
 * reads, so setViewPager has to run before anything is underlined.
 */
package flipboard.gui.tabs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

/** A strip of tabs, one per page of a [ViewPager], with the selected one underlined; a tap selects its page. */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {
    private val strip = LinearLayout(context)
    private val indicatorPaint = Paint()
    /**
     * Underline colors, picked per tab index; a single color serves every tab.
     */
    private var indicatorColors = intArrayOf(0xff000000.toInt())
    private var selected = 0

    init {
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        // Makes sure onDraw runs, which the underline depends on.
        setWillNotDraw(false)
        addView(strip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setSelectedIndicatorColors(vararg colors: Int) {
        indicatorColors = colors
        invalidate()
    }

    /** Fills the strip from the pager's adapter; [mode] 1 spreads the tabs over the width, 0 packs them. */
    fun setViewPager(mode: Int, pager: ViewPager, page: TabbedPage) {
        // Clears earlier tabs so a second call doesn't append duplicates; a pager without an
        // adapter leaves the strip empty.
        strip.removeAllViews()
        val adapter = pager.adapter ?: return
        for (position in 0 until adapter.count) {
            val tab = TextView(context)
            tab.gravity = Gravity.CENTER
            tab.text = adapter.getPageTitle(position)
            // Icon 0 means the tab shows only its title.
            val icon = page.getTabIconRes(position)
            if (icon != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
            }
            tab.setOnClickListener { pager.currentItem = position }
            // Mode 1 gives each tab zero width and weight 1, so the tabs split the width equally;
            // any other mode sizes tabs to their content.
            strip.addView(tab, if (mode == 1) LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f) else LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                select(position, page)
            }
        })
        // Marks the pager's current page at once, since onPageSelected fires only on later
        // changes.
        select(pager.currentItem, page)
    }

    private fun select(position: Int, page: TabbedPage) {
        for (i in 0 until strip.childCount) {
            val tab = strip.getChildAt(i) as TextView
            tab.isSelected = i == position
            // An icon of 0 leaves the tab's current drawable as it was.
            val icon = if (i == position) page.getSelectedTabIconRes(i) else page.getTabIconRes(i)
            if (icon != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
            }
        }
        selected = position
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn when the selected index has no tab, such as before setViewPager or with
        // an empty adapter.
        val tab = strip.getChildAt(selected) ?: return
        // With two colors, tab 3 uses colors[3 % 2] = colors[1].
        indicatorPaint.color = indicatorColors[selected % indicatorColors.size]
        // 3dp in pixels: on a density-2 screen the bar is 6px high along the bottom edge.
        val thickness = 3 * resources.displayMetrics.density
        canvas.drawRect(tab.left.toFloat(), height - thickness, tab.right.toFloat(), height.toFloat(), indicatorPaint)
    }
}
