/*
 * Swaps the drawer's loading row for the loaded section items: it removes the loading item, clears
 * the drawer's failed section id, then appends each result item in order.
 */
package flipboard.gui;

import flipboard.model.ContentDrawerListItem;
import flipboard.model.SectionListResult;

/** Replaces the drawer's loading row with the loaded section list. */
class SectionListLoadedRunnable implements Runnable {
    final SectionListCallback owner;
    final SectionListResult result;

    SectionListLoadedRunnable(SectionListCallback owner, SectionListResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.contentActivity.removeLoadingItem();
        owner.drawerView.failedSectionId = null;
        // An empty result adds no items, leaving only the removal of the loading row.
        for (ContentDrawerListItem item : result.getItems()) {
            owner.contentActivity.addItem(item);
        }
    }
}
