/*
 * Timer task that hands each tick to the main thread as an AutoScrollRunnable, since the list and
 * its views must be changed there.
 */
package flipboard.gui;

import java.util.TimerTask;

import flipboard.service.FlipboardManager;

class AutoScrollTask extends TimerTask {
    final EditableListView listView;

    AutoScrollTask(EditableListView listView) {
        super();
        this.listView = listView;
    }

    @Override
    public void run() {
        FlipboardManager.getInstance().postOnMainThread(new AutoScrollRunnable(this));
    }
}
