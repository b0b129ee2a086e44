package flipboard.service

import android.graphics.Point
import flipboard.gui.section.FranchiseGroupItemArgs
import flipboard.model.Ad

/**
 * The ads of a paginated section (the Paginator's ad manager): a [MetricsTracker] for the section that asks for the
 * ads, keeps the page pacing and logs the impressions, with the callbacks the page builder needs.
 *
 * [onAdReceived] gets each ad the ad server sends (native ads placed between the items), [onAdPlaced] each full
 * page ad that [placeAd] puts on its page.
 */
class FLAdManager private constructor(
    sectionId: String,
    private val onAdReceived: (AdPlacement) -> Unit,
    private val onAdPlaced: (AdPlacement) -> Unit
) {
    /** An ad with the asset chosen to show it (the [MetricsTracker.AdPlacement] the section's page groups take). */
    class AdPlacement(ad: Ad, asset: Ad.Asset?) : MetricsTracker.AdPlacement(ad, asset) {
        companion object {
            /** [placement] itself when it is one already, else a copy that keeps its ad, asset, view and brand safety keys. */
            @JvmStatic
            fun of(placement: MetricsTracker.AdPlacement): AdPlacement =
                placement as? AdPlacement ?: AdPlacement(placement.ad, placement.asset).also {
                    it.viewFactory = placement.viewFactory
                    it.brandSafetyKeys = placement.brandSafetyKeys
                    it.adView = placement.adView
                }
        }
    }

    private val tracker: MetricsTracker = MetricsTracker.createForSection(sectionId, ScreenSize) { placement ->
        onAdReceived(AdPlacement.of(placement))
    }

    /** Whether [start] ran (and [destroy] did not since): only then are ads asked for and placed. */
    var isReady = false
        private set

    /** The lowest page index a new ad may go on: not before the last page the user has seen. */
    val minAdIndex: Int
        get() = tracker.lastPageShown

    /** Starts (or restarts) the ads at [pageIndex], with the pages and items seen so far since the last ad. */
    fun start(pageIndex: Int, pagesShown: Int, itemsShown: Int, sectionAuthors: List<String>?) {
        tracker.reinit(pageIndex, pagesShown, itemsShown, sectionAuthors)
        isReady = true
    }

    /** Drops the ad not yet placed (its impression is logged as unplaced) and stops placing ads. */
    fun destroy() {
        isReady = false
        tracker.discardAd()
    }

    /** The full page ad to place after [pageIndex], if one is due (not in the middle of a franchise). */
    fun nextAd(pageIndex: Int, franchiseMeta: FranchiseGroupItemArgs?, sectionAuthors: List<String>?): AdPlacement? =
        if (isReady) tracker.nextAd(pageIndex, franchiseMeta, sectionAuthors)?.let { AdPlacement.of(it) } else null

    /** The user landed on [page] ([ad]: the ad shown on it, if any); [onImpression] gets each ad whose impression is posted. */
    fun setCurrentPage(page: Int, ad: Ad?, itemCount: Int, sectionAuthors: List<String>?, onImpression: (Ad) -> Unit) {
        tracker.onPageLanded(page, ad, itemCount, sectionAuthors) { impressed -> onImpression(impressed) }
    }

    /** The pages to leave after the first ad before a sponsored companion collection: the section's ad pacing. */
    fun companionPageOffset(section: Section): Int = tracker.getPacingForSection(section)

    /** Records an ad the page builder placed by itself (e.g. a sponsored companion ad) on its page. */
    fun onAdPlaced(adPlacement: MetricsTracker.AdPlacement?) {
        if (adPlacement != null) {
            tracker.recordAdPage(adPlacement)
        }
    }

    /** Puts [adPlacement] on its page (ad.page) as a full page ad and hands it to the page builder. */
    fun placeAd(adPlacement: MetricsTracker.AdPlacement) {
        tracker.showAd(adPlacement)
        this.onAdPlaced.invoke(AdPlacement.of(adPlacement))
    }

    /** The screen size, for the ad sizes asked for. */
    private object ScreenSize : MetricsTracker.ScreenSizeProvider {
        override fun getSize(): Point = Point(FlipboardManager.instance.screenWidth, FlipboardManager.instance.screenHeight)
    }

    companion object {
        /** The ad manager of the section [sectionId]; it asks for ads once [start] is called. */
        @JvmStatic
        fun createForSection(sectionId: String, onAdReceived: (AdPlacement) -> Unit, onAdPlaced: (AdPlacement) -> Unit): FLAdManager =
            FLAdManager(sectionId, onAdReceived, onAdPlaced)
    }
}
