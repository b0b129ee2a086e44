package flipboard.service;

import flipboard.model.TocSection;
import json.store.JsonHelper;

import java.util.List;

/**
 * Reads the user's sections from the sections table in their stored order. Rows still in the old column layout
 * (no descriptor) are read from those columns and go to {@code toRewrite}, to be stored again in the new one.
 */
class SectionLoader extends DatabaseHandler {
    final UserSession session;
    final List<Section> toRewrite;

    SectionLoader(UserSession session, List<Section> toRewrite) {
        this.session = session;
        this.toRewrite = toRewrite;
    }

    @Override
    public void execute() {
        runQuery("SELECT * FROM sections WHERE uid = ? ORDER BY pos ASC", session.uid);
        while (cursor.moveToNext()) {
            Section section;
            byte[] descriptor = getBlob("descriptor");
            if (descriptor != null) {
                section = new Section(JsonHelper.fromBytes(descriptor, TocSection.class));
            } else {
                section = new Section(getString("remoteId"), null, getString("title"), getString("service"), getString("image"), getBoolean("private"));
                toRewrite.add(section);
            }
            section.setId(getInt("id"));
            section.setPosition(getInt("pos"));
            if (section.isCoverStories()) {
                session.coverStories = section;
            }
            section.addObserver(session.sectionListener);
            session.sections.add(section);
        }
    }
}
