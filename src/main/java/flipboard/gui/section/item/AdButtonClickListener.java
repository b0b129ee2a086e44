/*
 * Handles a tap on one ad button: it first logs the click with the button's click value and
 * tracking URLs, then either plays the group's ad video or passes the button's click URL to the ad
 * click handler. The group's context must be a FlipboardActivity for the non-video path.
 */
package flipboard.gui.section.item;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.Ad;
import flipboard.service.MetricsTracker;
import flipboard.service.Section;
import flipboard.util.VideoLauncher;

import java.util.List;

/**
 * When ad buttons are tapped, logs click and fires appropriate ad action.
 */
class AdButtonClickListener implements View.OnClickListener {
    final AdButtonGroup group;
    final Ad.Button button;
    final List clickTrackingUrls;
    final Section section;

    AdButtonClickListener(AdButtonGroup group, Ad.Button button, List clickTrackingUrls, Section section) {
        this.group = group;
        this.button = button;
        this.clickTrackingUrls = clickTrackingUrls;
        this.section = section;
    }

    @Override
    public void onClick(View v) {
        MetricsTracker.logAdClick(button.click_value, clickTrackingUrls, group.ad, false);
        // A video-capable button whose group has video info but no video URL does nothing beyond
        // the logging above.
        if (button.video_supported && group.videoInfo != null) {
            if (group.videoInfo.url != null) {
                VideoLauncher.launchAdVideo(group.getContext(), group.videoInfo, section);
            }
        } else {
            MetricsTracker.handleAdClick((FlipboardActivity) group.getContext(), section, group.ad, button.click_url);
        }
    }
}
