/*
 * Binds an ad feed item to a constructed ad view, which can be wrapped in a native ad view that
 * then becomes the holder's root view. The factory makes the wrapping choice once per holder. On
 * each bind the holder hands the ad to the wrapper when there is one and starts verification on
 * the root view. It then gives the item to the inner view and attaches session listeners that
 * carry this holder, the item and the ad.
 */
package app.feed

import android.view.ViewGroup
import app.resources.DimenResources
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import flipboard.gui.section.item.ConstructedNativeAdItemView
import flipboard.service.MetricsTracker

/** View holder class which holds references to ad views. */
class AdViewHolder private constructor(private val adView: ConstructedNativeAdItemView, private val nativeAdView: UnifiedNativeAdView?, val adEventHandler: PackageActionHandler.AdActionHandler) :
        FeedViewHolder(nativeAdView ?: adView) {

    /** Bind this holder to the specified item. */
    @Suppress("UNCHECKED_CAST")
    override fun bind(packageItem: FeedListItem) {
        // The cast assumes this holder only receives AdPackageBase items, and any other item
        // throws ClassCastException.
        val ad = (packageItem as AdPackageBase<MetricsTracker.AdPlacement>).adHolder.ad
        val item = ad.item

        // Only a wrapped holder has a native ad view to receive the unified native ad; an
        // unwrapped holder skips this step.
        nativeAdView?.setNativeAd(item.dfpUnifiedNativeAd)
        // itemView is the wrapper when one exists and the constructed view otherwise, so
        // verification covers the outermost view.
        adEventHandler.startVerification(ad, itemView)

        adView.let {
            it.setItem(item)

            // Only set a click listener when there is neither a native ad view nor a custom template ad
            if (nativeAdView == null && ad.item?.dfpNativeCustomTemplateAd == null) {
                it.setOnClickListener(AdClickListener(this, item, ad))
            }
            // Both session listeners are replaced on every bind, whether or not a click listener
            // was set above.
            it.onSessionBegun = AdSessionBeginListener(this, item, ad)
            it.onSessionEnded = AdSessionEndListener(this, item, ad)
        }
    }

    companion object Factory {

        fun create(parent: ViewGroup, adEventHandler: PackageActionHandler.AdActionHandler, wrapNativeAd: Boolean): AdViewHolder {
            val adView = ConstructedNativeAdItemView.create(parent.context)

            // Only unwrapped views get the spacing_16 dimension as padding on all four sides.
            if (!wrapNativeAd) {
                adView.context.resources.getDimensionPixelSize(DimenResources.spacing_16).run {
                    adView.setPadding(this, this, this, this)
                }
            }

            // The wrapper becomes itemView through the superclass constructor, so this choice is
            // fixed for the holder's whole life.
            val nativeAdView = if (wrapNativeAd) {
                adView.wrapInNativeAdView()
            } else null
            return AdViewHolder(adView, nativeAdView, adEventHandler)
        }
    }
}
