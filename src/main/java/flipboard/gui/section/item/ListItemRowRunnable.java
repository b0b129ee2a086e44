/*
 * Runnable that calls refresh on one list row, so the refresh can be posted to run later.
 */
package flipboard.gui.section.item;

/**
 * Refreshes a ListItemView row
 */
class ListItemRowRunnable implements Runnable {
    final ListItemView.ListItemRow row;

    ListItemRowRunnable(ListItemView.ListItemRow row) {
        this.row = row;
    }

    @Override
    public void run() {
        row.refresh();
    }
}
