/*
 * Shows one native ad item inside a section feed, either as a bare constructed ad view or wrapped
 * in a UnifiedNativeAdView when useNativeAdView is set. The constructor decides the wrapping once,
 * and getView returns whichever view is outermost. setItem binds the feed item, attaches click,
 * page-offset and session listeners that all capture this view, the section and the referenced ad,
 * and then may start a verification session on the inner content view.
 */
package flipboard.gui.section.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.mediacontrol.NativeAdSession
import app.resources.R
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import flipboard.model.FeedItem
import flipboard.service.Section

class AdItemView2(private val context: Context, useNativeAdView: Boolean) : SectionItem {
    private val itemSpace = context.resources.getDimensionPixelSize(R.dimen.item_space)
    private val itemSpaceOverflow = context.resources.getDimensionPixelSize(R.dimen.item_space_overflow)

    private lateinit var adItem: FeedItem

    /**
     * Padding goes on exactly one view: here only when there is no wrapper, otherwise on the
     * wrapper below.
     */
    private val contentView = ConstructedNativeAdItemView.create(context, false, autoplayEnabled = true).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (!useNativeAdView) {
            setPadding(itemSpace, itemSpace, itemSpace, itemSpaceOverflow)
        }
    }

    /**
     * The wrapper starts GONE and is shown only once setItem hands it an ad.
     */
    private val nativeAdView: UnifiedNativeAdView? = if (useNativeAdView) {
        contentView.wrapInNativeAdView()
        .apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setPadding(itemSpace, itemSpace, itemSpace, itemSpaceOverflow)
            visibility = View.GONE
        }
    } else null

    private var sessionBegun = false

    override fun hasActionBar() = false

    override fun getView(): ViewGroup = nativeAdView ?: contentView

    override fun getItem(): FeedItem = adItem

    override fun setTopOffset(topOffset: Int) = false

    override fun setActionClickListener(actionIndex: Int, listener: View.OnClickListener?) {}

    @Suppress("MaxLineLength")
    override fun setItem(section: Section?, feedItem: FeedItem?) {
        if (feedItem == null) {
            return
        }
        adItem = feedItem
        // When refersTo is null, adItem is still stored, so getItem returns it, but nothing is
        // bound or shown.
        val flintAd = adItem.refersTo ?: return
        nativeAdView?.setNativeAd(adItem.dfpUnifiedNativeAd)
        nativeAdView?.visibility = View.VISIBLE
        contentView.apply {
            setItem(adItem)

            // A click listener is set only for an unwrapped view whose item has no custom template
            // ad. Every other case clears it, so a reused view keeps no stale listener.
            if (nativeAdView == null) {
                if (adItem.dfpNativeCustomTemplateAd == null) {
                    setOnClickListener(AdViewHolder(this@AdItemView2, section, flintAd))
                } else {
                    setOnClickListener(null)
                }
            } else {
                setOnClickListener(null)
            }

            onPageOffsetChanged = AdLoadContext(this@AdItemView2, section, flintAd)
            onSessionBegun = SessionBegunListener(this@AdItemView2, section, flintAd)
        }
        // A null sub_type also passes this check, so only the two named sub-types skip
        // verification.
        if (adItem.flintAd?.sub_type != "facebook" && adItem.flintAd?.sub_type != "native_adx") {
            initVerification()
        }
    }
    internal var verificationSession: NativeAdSession? = null

    private fun initVerification() {
        val vendorVerificationScripts = adItem.flintAd?.vendor_verification_scripts

        vendorVerificationScripts?.let {
            // Created only when the ad lists vendor scripts; otherwise any earlier session stays
            // assigned.
            verificationSession = NativeAdSession.create(contentView, context, it, false)
        }
    }

}
