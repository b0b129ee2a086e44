/*
 * A two-page pager, members first and experts second, each page a vertical RecyclerView with its
 * own ContributorListAdapter. Both lists and adapters are built once with the pager and reused
 * each time a page is instantiated. setMembers and setExperts append data, and the bottom-reached
 * setters pass paging callbacks to the matching adapter.
 */
package flipboard.gui.community

import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import app.resources.R
import flipboard.activities.FlipboardActivity
import flipboard.model.Commentary
import flipboard.util.activity

class GroupPagerAdapter(private val activity: FlipboardActivity): PagerAdapter() {

    private val membersAdapter = ContributorListAdapter(activity, "members")
    /**
     * The "experts" tab string gives these rows the red avatar border.
     */
    private val expertsAdapter = ContributorListAdapter(activity,"experts")

    private val membersView = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = membersAdapter
    }
    private val expertsView = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = expertsAdapter
    }

    fun setExperts(experts: List<Commentary>) = expertsAdapter.setContributors(experts)

    fun setMembers(members: List<Commentary>) = membersAdapter.setContributors(members)

    override fun getCount(): Int = 2

    /**
     * Each page's key is its view, because instantiateItem returns the view itself.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

    override fun getPageTitle(position: Int): CharSequence =
            if (position == 0) activity.resources.getString(R.string.community_group_all_members) else activity.resources.getString(R.string.community_group_experts)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Any position other than 0 maps to experts; getCount limits positions to 0 and 1.
        val view = if (position == 0) membersView else expertsView
        container.addView(view)
        return view
    }

    fun setOnExpertsBottomReached(onExpertsBottomReached: () -> Unit) {
        expertsAdapter.onBottomReached = onExpertsBottomReached
    }

    fun setOnMembersBottomReached(onMembersBottomReached: () -> Unit) {
        membersAdapter.onBottomReached = onMembersBottomReached
    }

    companion object
}
