package flipboard.service;

import java.util.ArrayList;

/** Reads the user's sections from the database again, in place of the ones in memory. */
class SectionReloadTask extends SectionLoader {
    SectionReloadTask(UserSession session) {
        super(session, new ArrayList<Section>());
    }

    @Override
    public void execute() {
        session.sections.clear();
        super.execute();
        if (!toRewrite.isEmpty()) {
            UserSession.log.info("%d sections are still in the old layout", toRewrite.size());
        }
    }
}
