/*
 * Section observer for the JSON explorer: on END_UPDATE it posts a refresh runnable through the
 * FlipboardManager instance so the JSON display is redrawn; other messages are ignored.
 */
package flipboard.activities;

import app.util.Observer;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

class SectionUpdateListener implements Observer<Section, Section.SectionMessage, Object> {
    final JsonExplorerActivity activity;

    SectionUpdateListener(JsonExplorerActivity activity) {
        this.activity = activity;
    }

    @Override // app.util.Observer
    public void update(Section section, Section.SectionMessage message, Object arg) {
        if (message == Section.SectionMessage.END_UPDATE) {
            FlipboardManager.getInstance().post(new JsonExplorerRefreshRunnable(this));
        }
    }
}
