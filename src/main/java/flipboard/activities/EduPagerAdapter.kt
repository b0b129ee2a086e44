/*
 * Pager adapter that builds one page view per CurationEduPage constant, in declaration order,
 * filling header, subhead and image from that constant's resources.
 */
package flipboard.activities

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import flipboard.gui.CurationEduPageView

internal class EduPagerAdapter : PagerAdapter() {
    override fun getCount() = CurationEduPage.values().size

    /**
     * Page objects are the views themselves, so identity comparison matches them.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val pageView = CurationEduPageView(context)
        val page = CurationEduPage.values()[position]
        pageView.headerTextView.setText(page.headerTextResId)
        pageView.subheadTextView.setText(page.subheadTextResId)
        pageView.imageView.setImageResource(page.imageDrawableResId)
        container.addView(pageView)
        return pageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The object returned by instantiateItem is the page view, so this cast holds.
        container.removeView(obj as View)
    }
}
