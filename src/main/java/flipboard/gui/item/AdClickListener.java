/*
 * Handles taps on a detail image's click-out button: ad-backed items go through metrics click
 * handling and click logging, and all others open the URL through the app's URL handler or,
 * failing that, a plain view intent.
 */
package flipboard.gui.item;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.Ad;
import flipboard.service.MetricsTracker;
import flipboard.service.FlipboardUrlHandler;

class AdClickListener implements View.OnClickListener {
    final DetailImageItemView itemView;
    final String clickUrl;

    AdClickListener(DetailImageItemView itemView, String clickUrl) {
        this.itemView = itemView;
        this.clickUrl = clickUrl;
    }

    @Override
    public void onClick(View view) {
        Ad ad = itemView.feedItem.getFlintAd();
        // Both an ad and a section are needed for the metrics path; the context must be a
        // FlipboardActivity or the cast throws.
        if (ad != null && itemView.section != null) {
            MetricsTracker.handleAdClick((FlipboardActivity) itemView.getContext(), itemView.section, ad, clickUrl);
            MetricsTracker.logAdClick(ad.click_value, ad.click_tracking_urls, ad, false);
        } else if (!FlipboardUrlHandler.handleUri(itemView.getContext(), Uri.parse(clickUrl), "advertisement", null)) {
            itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(clickUrl)));
        }
    }

}
