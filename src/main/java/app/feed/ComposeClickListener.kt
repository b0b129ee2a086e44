/*
 * On tap, submits a flip_compose tap event for the owner's section and then opens flip compose for
 * that section's remote id.
 */
package app.feed

import android.view.View
import app.usage.UsageEvents
import flipboard.util.ActivityNavigator

class ComposeClickListener(private val owner: PackageActionHandler) : View.OnClickListener {

    override fun onClick(view: View) {
        UsageEvents.createTapFlipEvent(owner.section.remoteId, "flip_compose").submit()
        ActivityNavigator.openFlipCompose(owner.activity, null, owner.section.remoteId)
    }
}
