package flipboard.gui;

class ScrollRunnable implements Runnable {
    final ScrollTask owner;

    ScrollRunnable(ScrollTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listView.dragView != null) {
            owner.listView.moveDragView(owner.listView.getMinTopY() + owner.listView.touchOffsetY);
            // Check if we can scroll again. If we scrolled all the way
            // up (last time), then we cannot scroll again.
            if (owner.listView.canScrollUp()) {
                // We can scroll again, so do it
                owner.listView.smoothScrollBy(-30, 20);
            } else {
                // We can't scroll any more, so cancel
                owner.listView.cancelScroll();
            }
        }
    }
}
