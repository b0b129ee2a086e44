/*
 * Builds the floating DFP native video ad view on subscription, wiring its click listener and
 * impression tracker to this source. The view holder becomes the ad holder's viewFactory and is
 * shown through the parent's floater gate. Dismissing the floater marks the ad manager ready to
 * place again, which undoes the flag AdHolderMapper cleared.
 */
package flipboard.service

import android.support.v4.view.ViewCompat
import com.google.android.gms.ads.formats.UnifiedNativeAd
import flipboard.gui.section.item.ConstructedNativeAdItemView
import flipboard.model.FeedItem
import flipboard.service.MetricsTracker.AdPlacement as AdHolder
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class NativeAdViewSource(
  val parent: AdHolderMapper,
  val nativeAd: UnifiedNativeAd,
  val adItem: FeedItem,
  val refersTo: FeedItem,
  val adHolder: AdHolder
) : ObservableOnSubscribe<AdHolder> {
  override fun subscribe(emitter: ObservableEmitter<AdHolder>) {
    val itemView = ConstructedNativeAdItemView.create(parent.context)
    itemView.wrapInNativeAdView().setNativeAd(nativeAd)
    itemView.setItem(adItem)
    itemView.setOnClickListener(AdClickListener(this))
    itemView.onSessionBegun = ImpressionTracker(this)

    val floater = itemView.createViewHolder()
    adHolder.viewFactory = floater

    // emit right away if the view is already laid out, otherwise wait for its layout
    val view = floater.view
    // Both checks are needed because a view laid out once can still have a layout pending;
    // otherwise the emitter goes to LayoutChangeListener for a later emission.
    if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
      emitter.onNext(adHolder)
      emitter.onComplete()
    } else {
      view.addOnLayoutChangeListener(LayoutChangeListener(this, emitter))
    }

    parent.adGate.showFloater(floater)
    parent.adGate.setDismissAction { parent.adManager.markReadyToPlace() }
  }
}
