/*
 * Timer task that hops to the main thread each time it fires, posting a scroll runnable for the
 * list view.
 */
package flipboard.gui;

import flipboard.service.FlipboardManager;

import java.util.TimerTask;

class ScrollTask extends TimerTask {
    final EditableListView listView;

    ScrollTask(EditableListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        FlipboardManager.getInstance().postOnMainThread(new ScrollRunnable(this));
    }
}
