/*
 * Section collector that splits incoming sections into two caller lists, keeping arrival order:
 * sections the session lists as extra go to matched and all others go to unmatched.
 */
package flipboard.service;

import flipboard.util.SectionCollector;

import java.util.List;

class SectionPartitioner implements SectionCollector<Section> {
    final UserSession session;

    final List matched;

    final List unmatched;

    SectionPartitioner(UserSession session, List matched, List unmatched) {
        this.session = session;
        this.matched = matched;
        this.unmatched = unmatched;
    }

    @Override
    public void collect(Section section) {
        if (session.extraSections.contains(section)) {
            matched.add(section);
        } else {
            unmatched.add(section);
        }
    }
}
