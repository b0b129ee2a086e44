package flipboard.gui.section;

import android.view.View;

import flipboard.model.FeedSectionLink;

/**
 * A tap on the author's avatar in an attribution: opens the author's profile section.
 */
class AuthorClickListener implements View.OnClickListener {
    final AttributionServiceInfo info;
    final FeedSectionLink link;

    AuthorClickListener(AttributionServiceInfo info, FeedSectionLink link) {
        this.info = info;
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        SectionLauncher.fromFeedLink(link).launch(v.getContext(), "layout");
    }
}
