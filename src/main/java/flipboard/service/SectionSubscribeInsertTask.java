/*
 * Database step that inserts a new row for a section holding the user id, position and serialized
 * descriptor, then stores the returned row id on the section. When that id is non-negative and
 * follow is set, it submits a section subscribe usage event and logs an ad metric for the
 * referring section. An inserted section is logged either way.
 */
package flipboard.service;

import android.content.ContentValues;

import json.store.JsonHelper;
import app.usage.UsageEvents;
import flipboard.toolbox.usage.UsageEvent;

class SectionSubscribeInsertTask extends DatabaseHandler {
    SectionSubscribeInsertTask(
            final UserSession owner,
            final Section section,
            final boolean follow,
            final String navFrom,
            final String fromSectionIdentifier
    ) {
        this.owner = owner;
        this.section = section;
        this.follow = follow;
        this.navFrom = navFrom;
        this.fromSectionIdentifier = fromSectionIdentifier;
    }

    final UserSession owner;
    final Section section;
    final boolean follow;
    final String navFrom;
    final String fromSectionIdentifier;

    @Override
    public void execute() {
        // Insert the section row
        ContentValues cv = new ContentValues();
        cv.put("uid", owner.uid);
        cv.put("pos", section.getPosition());
        cv.put("descriptor", JsonHelper.toBytes(section.getTocSection()));

        // Store the new row id on the section
        section.setId(insertRow(cv));
        // Only a non-negative id counts as inserted here. Otherwise both the usage event and the
        // log line are skipped.
        if (section.getId() >= 0) {
            if (follow) {
                UsageEvent sectionAddEvent = UsageEvent.create(UsageEvent.EventAction.subscribe, UsageEvent.EventCategory.section);
                sectionAddEvent.set(UsageEvent.CommonEventData.section_id, section.getRemoteId());
                sectionAddEvent.set(UsageEvent.CommonEventData.nav_from, navFrom);
                sectionAddEvent.set(UsageEvent.CommonEventData.type, UsageEvents.getSectionTypeName(section));
                // The unread count is sent in the ad_id field only when positive, e.g. 5 unread
                // sends 5 while 0 sends nothing.
                if (section.getUnreadCount() > 0) {
                    sectionAddEvent.set(UsageEvent.CommonEventData.ad_id, section.getUnreadCount());
                }
                // The ad_type field carries the section's title override, and referring_section_id
                // carries the section's referring id.
                sectionAddEvent.set(UsageEvent.CommonEventData.ad_type, section.getSectionTitleOverride());
                sectionAddEvent.set(UsageEvent.CommonEventData.referring_section_id, section.getReferringSectionId());
                sectionAddEvent.submit(true);
                MetricsTracker.logAdMetric(fromSectionIdentifier, null, false, false);
            }
            UserSession.log
                    .info("just inserted section %s gets ID: %d: %s", section.getRemoteId(), section.getId(), section.getMeta());
        }
    }
}
