/*
 * A clickable text span that opens a URL screen for its link through ActivityNavigator.
 */
package flipboard.gui.section;

import android.text.style.ClickableSpan;
import android.view.View;

import flipboard.util.ActivityNavigator;

/**
 * A clickable span that opens its link when tapped.
 */
final class SectionLinkSpan extends ClickableSpan {
    final String linkUrl;
    final String linkTitle;
    final String linkType;

    SectionLinkSpan(String linkUrl, String linkTitle, String linkType) {
        this.linkUrl = linkUrl;
        this.linkTitle = linkTitle;
        this.linkType = linkType;
    }

    @Override
    public void onClick(View widget) {
        // Uses the tapped view's context and passes the title, URL and type through unchanged.
        ActivityNavigator.openUrlScreen(widget.getContext(), linkTitle, linkUrl, linkType);
    }
}
