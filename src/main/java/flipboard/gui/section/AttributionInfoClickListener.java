/*
 * Click handler for an attribution. It passes the stored section and item to
 * SocialActions.handleAttributionClick, with the source tagged "social_card" when the info's
 * inSocialCard flag is set and "layout" otherwise.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.SocialActions;

class AttributionInfoClickListener implements View.OnClickListener {
    final AttributionServiceInfo info;
    final Section section;
    final FeedItem item;

    AttributionInfoClickListener(AttributionServiceInfo info, Section section, FeedItem item) {
        this.info = info;
        this.section = section;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        SocialActions.handleAttributionClick(info.activity, section, item, info.inSocialCard ? "social_card" : "layout");
    }
}
