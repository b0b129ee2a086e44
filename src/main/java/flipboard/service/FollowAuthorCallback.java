/*
 * Completes a follow request for an author's section. On failure it sets the section's
 * table-of-contents entry to the following flag passed in and posts a FOLLOWING_CHANGED state
 * event for the section. On completion it submits a social follow usage event carrying the section
 * id, partner id, type and nav source. It then logs an ad metric for the referring section and ad.
 */
package flipboard.service;

import app.rx.ImageSubscriber;
import flipboard.model.Ad;
import flipboard.model.FlapObjectResult;
import flipboard.toolbox.usage.UsageEvent;

class FollowAuthorCallback extends ImageSubscriber<FlapObjectResult> {

    FollowAuthorCallback(
            final UserSession owner,
            final Section section,
            final boolean following,
            final String navFrom,
            final String fromSectionIdentifier,
            final Ad ad
    ) {
        this.owner = owner;
        this.section = section;
        this.following = following;
        this.navFrom = navFrom;
        this.fromSectionIdentifier = fromSectionIdentifier;
        this.ad = ad;
    }

    final UserSession owner;
    final Section section;
    final boolean following;
    final String navFrom;
    final String fromSectionIdentifier;
    final Ad ad;

    @Override
    public void onError(Throwable throwable) {
        section.getTocSection().setFollowingAuthor(following);
        owner.stateEvents.post(new UserSession.StateChangeEvent(UserSession.UserEventType.FOLLOWING_CHANGED, owner, section));
    }

    @Override
    public void onComplete() {
        UsageEvent.create(UsageEvent.EventAction.follow, UsageEvent.EventCategory.social)
                .set(UsageEvent.CommonEventData.section_id, section.getRemoteId())
                .set(UsageEvent.CommonEventData.partner_id, section.getPartnerId())
                .set(UsageEvent.CommonEventData.type, section.getType())
                .set(UsageEvent.CommonEventData.nav_from, navFrom)
                .submit();
        MetricsTracker.logAdMetric(fromSectionIdentifier, ad, true, false);
    }
}
