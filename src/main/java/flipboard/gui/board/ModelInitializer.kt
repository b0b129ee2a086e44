package flipboard.gui.board

/** Fills the home model once from the launch intent: the section or page to open first. */
internal class ModelInitializer(private val activity: HomeCarouselActivity) : (HomeCarouselActivity.HomeViewModel) -> Unit {
    override fun invoke(model: HomeCarouselActivity.HomeViewModel) {
        val intent = activity.intent
        model.navFrom = intent.getStringExtra("flipboard_nav_from") ?: model.navFrom
        if (intent.getStringExtra("extra_home_carousel_target") == "section") {
            model.pendingSectionId = intent.getStringExtra("extra_home_carousel_target_section_id")
        }
        model.pendingPageIndex = intent.getIntExtra("extra_target_page_index", 0)
    }
}
