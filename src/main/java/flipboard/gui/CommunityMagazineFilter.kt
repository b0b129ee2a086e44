/*
 * Appends the result's communities to the caller's shared item list as one headed group and
 * refreshes the presenter's adapter. The community whose remoteid equals the given remoteId is
 * left out. When the list is null or empty after filtering, nothing is added, so no empty header
 * appears.
 */
package flipboard.gui

import app.R
import flipboard.model.CommunityListResult
import flipboard.model.Magazine
import io.reactivex.functions.Consumer

class CommunityMagazineFilter(private val activity: FlipUIPresenter, private val remoteId: String, private val items: MutableList<FlipUIPresenter.FlipUIItemView>) : Consumer<CommunityListResult> {
    override fun accept(result: CommunityListResult) {
        val magazineList: List<Magazine>? = result.communities
                ?.filter { it.remoteid != remoteId }
        if (magazineList != null && magazineList.isNotEmpty()) {
            items.add(FlipUIPresenter.FlipUIItemView.FlipUIHeader(activity.activity.resources.getString(R.string.profile_metric_groups_plural).uppercase()))
            for (magazine in magazineList) {
                items.add(FlipUIPresenter.FlipUIItemView.FlipUIItem(magazine))
            }
            activity.setItems(items)
            activity.adapter.notifyDataSetChanged()
        }
    }
}
