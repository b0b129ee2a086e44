/*
 * Sync step that removes a section from the session's list and reports a usage event when the
 * removal is an unsubscribe. run finds the section, removes it at that index, clears its
 * subscribed flag and detaches the session's section listener. A section not in the list logs an
 * error and returns false.
 */
package flipboard.service;

import app.usage.UsageEvents;
import flipboard.toolbox.usage.UsageEvent;

class RemoveSectionTask implements UserSession.SyncGuard {
    final UserSession manager;
    final Section section;
    final boolean unsubscribed;
    final String navFrom;

    RemoveSectionTask(UserSession manager, Section section, boolean unsubscribed, String navFrom) {
        this.manager = manager;
        this.section = section;
        this.unsubscribed = unsubscribed;
        this.navFrom = navFrom;
    }

    @Override
    public boolean run() {
        // indexOf uses equals, so an equal but different Section instance also matches; only the
        // first match is removed.
        int index = manager.sections.indexOf(this.section);
        if (index < 0) {
            UserSession.log.error("failed to find section for deleting: %s", this.section.getRemoteId());
            return false;
        }
        manager.sections.remove(index);
        this.section.setSubscribed(false);
        this.section.removeListener(manager.sectionListener);
        UserSession.log.debug("removed section: %s", this.section);
        if (this.unsubscribed) {
            UsageEvent unsubscribe = UsageEvent.create(UsageEvent.EventAction.unsubscribe, UsageEvent.EventCategory.section);
            unsubscribe.set(UsageEvent.CommonEventData.section_id, this.section.getRemoteId());
            unsubscribe.set(UsageEvent.CommonEventData.partner_id, this.section.getPartnerId2());
            unsubscribe.set(UsageEvent.CommonEventData.nav_from, this.navFrom);
            unsubscribe.set(UsageEvent.CommonEventData.type, UsageEvents.getSectionTypeName(this.section));
            // The unread count is recorded only when positive, so a section with nothing unread
            // sends no value for that field.
            if (this.section.getUnreadCount() > 0) {
                unsubscribe.set(UsageEvent.CommonEventData.ad_id, Integer.valueOf(this.section.getUnreadCount()));
            }
            unsubscribe.set(UsageEvent.CommonEventData.ad_type, this.section.getSectionTitleOverride());
            unsubscribe.set(UsageEvent.CommonEventData.referring_section_id, this.section.getReferringSectionId());
            unsubscribe.submit();
        }
        return true;
    }
}
