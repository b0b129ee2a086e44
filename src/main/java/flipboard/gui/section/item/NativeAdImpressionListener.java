/*
 * Counts impressions for a native ad item view by watching emitted ads.
 */
package flipboard.gui.section.item;

import app.rx.ImageSubscriber;
import flipboard.model.Ad;

class NativeAdImpressionListener extends ImageSubscriber<Ad> {
   final NativeAdItemView adItemView;

   NativeAdImpressionListener(NativeAdItemView adItemView) {
      super();
      this.adItemView = adItemView;
   }

   @Override
   public void onNext(Ad ad) {
      // Reference equality: only the exact Ad object the holder currently shows is counted.
      if (ad == this.adItemView.adHolder.getFlintAd()) {
         this.adItemView.impressionCount.incrementAndGet();
      }

   }
}
