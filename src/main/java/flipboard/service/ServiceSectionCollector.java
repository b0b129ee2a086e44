/*
 * Splits the sections passed to collect, one at a time, between two lists the caller owns. A
 * section that the session also holds in its extraSections goes to the first list, and every other
 * section goes to the second.
 */
package flipboard.service;

import flipboard.util.SectionCollector;

import java.util.List;

/** Sorts the sections of a removed service into the on-demand ones and the subscribed ones. */
class ServiceSectionCollector implements SectionCollector<Section> {
    final UserSession owner;
    final List<Section> extraSections;
    final List<Section> subscribedSections;

    ServiceSectionCollector(UserSession owner, List<Section> extraSections, List<Section> subscribedSections) {
        this.owner = owner;
        this.extraSections = extraSections;
        this.subscribedSections = subscribedSections;
    }

    @Override
    public void collect(Section section) {
        // A section that is not in the session's extra list counts as subscribed, so no section is
        // dropped.
        if (owner.extraSections.contains(section)) {
            extraSections.add(section);
        } else {
            subscribedSections.add(section);
        }
    }
}
