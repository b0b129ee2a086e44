package app.feed

import android.view.View
import app.usage.UsageEvents
import flipboard.util.ActivityNavigator

class ComposeClickListener(private val owner: PackageActionHandler) : View.OnClickListener {

    override fun onClick(view: View) {
        UsageEvents.createTapFlipEvent(owner.feedAdapter.sectionId, "flip_compose").submit()
        ActivityNavigator.openCompose(owner.activity, owner.feedAdapter.feedConfig.profileSectionLink, owner.feedAdapter.source)
    }
}
