/*
 * Click handler that opens the overflow menu for the stored item and section, anchored at the
 * clicked view. The activity comes from the attribution view's context, which must be a
 * FlipboardActivity or the cast throws.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Section;

class SectionItemClickListener implements View.OnClickListener {
    final AttributionSmall attribution;
    final FeedItem item;
    final Section section;

    SectionItemClickListener(AttributionSmall attribution, FeedItem item, Section section) {
        this.attribution = attribution;
        this.item = item;
        this.section = section;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        FlipboardActivity activity = (FlipboardActivity) attribution.getContext();
        Section section = this.section;
        FeedItem feedItem = this.item;
        FeedItemMenus.showOverflowMenu(activity, v, feedItem, section, null, null, 0, true, true, false);
    }
}
