package flipboard.gui.community

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/** The pager of a community group's member lists (all members, experts); swiping between them can be turned off. */
class GroupMemberViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var swipeDisabled = false

    /** With [disabled] the pages change only through the tabs, not by swiping. */
    fun setDisableSwipe(disabled: Boolean) {
        swipeDisabled = disabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !swipeDisabled && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = !swipeDisabled && super.onTouchEvent(ev)
}
