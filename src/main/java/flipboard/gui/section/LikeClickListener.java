package flipboard.gui.section;

import android.view.View;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.SocialActions;

/**
 * The like button of an attribution: likes (or unlikes) the item in the button's tag.
 */
class LikeClickListener implements View.OnClickListener {
    final AttributionServiceInfo info;
    final Section section;

    LikeClickListener(AttributionServiceInfo info, Section section) {
        this.info = info;
        this.section = section;
    }

    @Override
    public void onClick(View v) {
        FeedItem item = (FeedItem) v.getTag();
        if (item != null) {
            SocialActions.likeItem(info.activity, section, item, item, "layout");
        }
    }
}
