/*
 * Waits for the detail screen's section to finish updating, then shows its first item on the UI
 * thread. `update` filters for `END_UPDATE`, unregisters itself and posts `run`.
 */
package flipboard.activities;

import java.util.List;

import app.util.DisplayUtils;
import app.util.Observer;
import flipboard.app.flip.DetailView;
import flipboard.model.FeedItem;
import flipboard.service.Section;

/** The section fetched for the detail screen has finished updating: its first item is shown. */
class SectionAddListener implements Observer<Section, Section.SectionMessage, Object>, Runnable {
    final DetailActivity activity;

    SectionAddListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void update(Section section, Section.SectionMessage message, Object arg) {
        if (message == Section.SectionMessage.END_UPDATE) {
            // Unregistering makes this fire once, so later section updates do not replace the
            // shown item.
            section.removeListener(this);
            DisplayUtils.runOnUiThread(this);
        }
    }

    @Override
    public void run() {
        List<FeedItem> items = activity.section.getItems();
        // Nothing is shown if the activity is closing or the update produced no items.
        if (activity.isFinishing() || items == null || items.isEmpty()) {
            return;
        }
        activity.currentItem = items.get(0);
        DetailView view = activity.createDetailView(activity.currentItem);
        // If no view can be built, the old view stays, although `currentItem` has already changed.
        if (view != null) {
            activity.setDetailView(view);
        }
    }
}
