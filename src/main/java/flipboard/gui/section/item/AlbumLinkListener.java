/*
 * Opens an album link on click. When the album's item carries an ad, the click goes through the ad
 * click handler and is then logged with that ad's click value and tracking URLs. Otherwise the URL
 * is first offered to the app's own URI handler with the source "advertisement".
 */
package flipboard.gui.section.item;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.Ad;
import flipboard.service.MetricsTracker;
import flipboard.service.FlipboardUrlHandler;

/**
 * Opens a link when corresponding link is clicked on albums
 */
class AlbumLinkListener implements View.OnClickListener {
    final AlbumItemView albumView;
    final String url;

    AlbumLinkListener(AlbumItemView view, String url) {
        this.albumView = view;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        Ad ad = albumView.item.getFlintAd();
        if (ad != null) {
            // The album view's context must be a FlipboardActivity for this cast.
            MetricsTracker.handleAdClick((FlipboardActivity) albumView.getContext(), albumView.section, ad, url);
            MetricsTracker.logAdClick(ad.click_value, ad.click_tracking_urls, ad, false);
        } else {
            if (!FlipboardUrlHandler.handleUri(albumView.getContext(),
                    Uri.parse(url), "advertisement", null)) {
                // Fall back to the system for URLs the app doesn't handle.
                albumView.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
            }
        }
    }
}
