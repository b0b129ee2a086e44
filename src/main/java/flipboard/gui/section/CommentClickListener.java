package flipboard.gui.section;

import android.view.View;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.ActivityNavigator;

/**
 * The comment button of an attribution: opens the comments of the item in the button's tag, ready to write one.
 */
class CommentClickListener implements View.OnClickListener {
    final AttributionServiceInfo info;
    final Section section;

    CommentClickListener(AttributionServiceInfo info, Section section) {
        this.info = info;
        this.section = section;
    }

    @Override
    public void onClick(View v) {
        FeedItem item = (FeedItem) v.getTag();
        if (item != null) {
            ActivityNavigator.openComments(info.activity, section, item, "layout", true, false, null);
        }
    }
}
