/*
 * During a drag, pins the drag view at getMaxTopY plus the touch offset, then calls
 * smoothScrollBy(30, 20), or cancelScroll once canScrollDown is false.
 */
package flipboard.gui;

class AutoScrollRunnable implements Runnable {
    final AutoScrollTask task;

    AutoScrollRunnable(AutoScrollTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        EditableListView edv = this.task.listView;
        if (edv.dragView != null) {
            edv.moveDragView(edv.getMaxTopY() + this.task.listView.touchOffsetY);
            if (this.task.listView.canScrollDown()) {
                this.task.listView.smoothScrollBy(30, 20);
            } else {
                this.task.listView.cancelScroll();
            }
        }
    }
}
