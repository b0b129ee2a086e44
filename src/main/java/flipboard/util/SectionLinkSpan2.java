/*
 * A clickable text span that opens the section named by a feed link. If a briefing is active and
 * an account is pending, it first starts a login and replays the click through
 * LoginCallbackAdapter once the login succeeds. The span draws the link in its color without the
 * default underline.
 */
package flipboard.util;

import android.text.TextPaint;
import android.view.View;

import app.util.DisplayUtils;
import flipboard.activities.AccountLoginActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.NameField;
import flipboard.gui.section.SectionLauncher;
import flipboard.model.Ad;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

final class SectionLinkSpan2 extends FLTextUtil.LinkSpan {
    final FlipboardManager service;
    final String origin;
    final FeedSectionLink link;
    final Ad ad;
    final Section section;

    SectionLinkSpan2(int i, FlipboardManager service, String origin, FeedSectionLink link, Ad ad, Section section) {
        super(i);
        this.service = service;
        this.origin = origin;
        this.link = link;
        this.ad = ad;
        this.section = section;
    }

    @Override
    public void onClick(View widget) {
        // Clicks are ignored while touch is active on the manager.
        if (!service.isTouchActive()) {
            // The widget's context must resolve to a FlipboardActivity, otherwise the cast fails.
            FlipboardActivity flipboardActivity = (FlipboardActivity) DisplayUtils.findActivity(widget.getContext());

            // The link title pre-fills the login name field, and 2421 is the request code for the
            // result. On success the adapter calls onClick again, which checks both conditions
            // once more.
            if (FlipboardManager.getInstance().isInBriefing() &&
                    LoginManager.hasPendingAccount()) {
                AccountLoginActivity.startForResult(flipboardActivity, origin, new NameField(link.title),
                        false, false, false, false, true,
                        2421,
                        new LoginCallbackAdapter(this, widget));
            } else {
                // Otherwise the section is opened directly from the link, its ad and its parent
                // section, tagged with the origin.
                SectionLauncher newsStandInfo = SectionLauncher.fromFeedLink(link, ad, section);
                newsStandInfo.launch(flipboardActivity, origin);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Overriding this in order to remove the underline.
        ds.setColor(getColor());
    }
}
