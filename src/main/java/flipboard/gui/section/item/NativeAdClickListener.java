/*
 * Forwards a click on the native ad item to the ad holder's own view via performClick, so that
 * view's click handling runs.
 */
package flipboard.gui.section.item;

import android.view.View;

class NativeAdClickListener implements View.OnClickListener {
   final NativeAdItemView adItemView;

   NativeAdClickListener(NativeAdItemView adItemView) {
      this.adItemView = adItemView;
   }

   @Override
   public void onClick(View view) {
      this.adItemView.adViewHolder.getView().performClick();
   }
}
