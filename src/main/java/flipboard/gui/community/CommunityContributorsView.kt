/*
 * Builds the contributors panel for a community section: it inflates a layout with a title, a
 * description, a tab strip and a pager, then sets the title from the section. Sidebar groups pass
 * through SidebarGroupFilter and then MemberCountConsumer. When the section has a join target, it
 * loads the first page of members and of experts and registers MembersUpdateAction and
 * ExpertsUpdateAction, which get this view. Each list has its own AtomicBoolean guard and its own
 * page key.
 */
package flipboard.gui.community

import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.widget.TextView
import app.R
import app.util.observeOnComputation
import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.activities.FlipboardActivity
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.bindTo
import io.reactivex.functions.Consumer
import java.util.concurrent.atomic.AtomicBoolean

class CommunityContributorsView(internal val activity: FlipboardActivity, internal val section: Section) {

    /**
     * Inflated with a null parent, so the caller has to add contentView to a container.
     */
    val contentView = LayoutInflater.from(activity).inflate(R.layout.community_group_contributors, null)
    private val titleView = this.contentView.findViewById<TextView>(R.id.community_group_contributors_title)
    internal val subtitleView = this.contentView.findViewById<TextView>(R.id.community_group_contributors_description)
    private val tabLayout = this.contentView.findViewById<TabLayout>(R.id.community_group_contributors_tab)
    private val viewPager = this.contentView.findViewById<GroupMemberViewPager>(R.id.community_group_contributors_view_pager)

    private val adapter = GroupPagerAdapter(activity)

    private val membersRequested = AtomicBoolean(false)
    /**
     * Key for the next members page, taken from the last response; it is null before the first
     * load, which asks for the first page.
     */
    internal var membersPageKey: String? = null

    private val expertsRequested = AtomicBoolean(false)
    internal var expertsPageKey: String? = null

    init {
        // Swiping between pages is turned off only in the overflow layout.
        viewPager.setDisableSwipe(FlipboardManager.instance.isOverflowLayout())
        titleView.text = section.title
        section.getSidebarGroups()
                .observeOnComputation()
                .map(SidebarGroupFilter)
                .observeOnMainThread()
                .doOnNext(MemberCountConsumer(this))
                .subscribe(ImageSubscriber())
        // The adapter is set before setupWithViewPager because the TabLayout builds its tabs from
        // the pager's adapter at setup.
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)

        // With no join target, no lists load and no bottom-reached actions are registered.
        section.meta2.joinTarget?.let { joinTarget ->
            loadMembers(joinTarget, membersPageKey)
            loadExperts(joinTarget, expertsPageKey)
            adapter.setOnMembersBottomReached(MembersUpdateAction(joinTarget, this))
            adapter.setOnExpertsBottomReached(ExpertsUpdateAction(joinTarget, this))
        }
    }

    internal fun loadMembers(joinTarget: String, pageKey: String?) {
        // If a request for this list is still running, the call is dropped, not queued; two quick
        // bottom-reached calls send one request.
        if (membersRequested.compareAndSet(false, true)) {
            // Pages hold 50 contributors.
            FlipboardManager.instance.flapClient2.client.getCommunityGroupMembers(joinTarget, 50, pageKey)
                    .subscribeOnIo()
                    .bindTo(contentView)
                    .observeOnMainThread()
                    .doOnNext(Consumer { response ->
                        adapter.setMembers(response.contributors)
                        // The key is stored after the adapter update, so the next call can pass it
                        // to fetch the page after this one.
                        membersPageKey = response.pageKey
                    })
                    .doFinally {
                        // doFinally runs on success, on error and on dispose, so a failed request
                        // does not block later loads.
                        membersRequested.set(false)
                    }
                    .subscribe(ImageSubscriber())
        }
    }

    internal fun loadExperts(joinTarget: String, pageKey: String?) {
        if (expertsRequested.compareAndSet(false, true)) {
            // Mirrors loadMembers, but uses the experts endpoint, guard and page key.
            FlipboardManager.instance.flapClient2.client.getCommunityGroupExperts(joinTarget, 50, pageKey)
                    .subscribeOnIo()
                    .bindTo(contentView)
                    .observeOnMainThread()
                    .doOnNext(Consumer { response ->
                        adapter.setExperts(response.contributors)
                        expertsPageKey = response.pageKey
                    })
                    .doFinally {
                        expertsRequested.set(false)
                    }
                    .subscribe(ImageSubscriber())
        }
    }
}
