/*
 * Fills the home view model's pending page index, target and section id from the activity's intent
 * extras, through the get-and-clear helpers, passing 0 as the page index default.
 */
package flipboard.gui.board

import app.util.getAndClearIntExtra
import app.util.getAndClearStringExtra

internal class HomeViewModelInitializer(private val activity: HomeCarouselActivity) : Function1<HomeCarouselActivity.HomeViewModel, Unit> {
    override fun invoke(viewModel: HomeCarouselActivity.HomeViewModel) {
        viewModel.pendingPageIndex = activity.intent.getAndClearIntExtra("extra_target_page_index", 0)
        viewModel.pendingTarget = activity.intent.getAndClearStringExtra("extra_home_carousel_target")
        viewModel.pendingSectionId = activity.intent.getAndClearStringExtra("extra_home_carousel_target_section_id")
    }
}
