/*
 * Click handler for an avatar in AuthorAvatarRow. It builds a launcher from the author's section
 * link and launches it with the row's context, using "layout" as the source.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.model.FeedSectionLink;

class SectionLinkClickListener implements View.OnClickListener {
    final AuthorAvatarRow view;
    final FeedSectionLink link;

    SectionLinkClickListener(AuthorAvatarRow view, FeedSectionLink link) {
        this.view = view;
        this.link = link;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        SectionLauncher.fromFeedLink(link).launch(view.getContext(), "layout");
    }
}
