package flipboard.service;

import app.util.Observer;

/** Stores a section of the user's list when an update of it ends, so its items and meta survive a restart. */
class SectionObserver implements Observer<Section, Section.SectionMessage, Object> {
    final UserSession owner;

    SectionObserver(UserSession owner) {
        this.owner = owner;
    }

    @Override
    public void update(Section section, Section.SectionMessage message, Object arg) {
        if (message == Section.SectionMessage.END_UPDATE && owner.sections.contains(section)) {
            owner.saveSection(section);
        }
    }
}
