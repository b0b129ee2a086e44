package flipboard.service;

import flipboard.util.Callback;

import java.util.List;

class SectionPartitioner implements Callback<Section> {
    final UserSession session;

    final List matched;

    final List unmatched;

    SectionPartitioner(UserSession session, List matched, List unmatched) {
        this.session = session;
        this.matched = matched;
        this.unmatched = unmatched;
    }

    @Override
    public void call(Section section) {
        if (session.extraSections.contains(section)) {
            matched.add(section);
        } else {
            unmatched.add(section);
        }
    }
}
