package flipboard.gui;

class InvalidateRunnable implements Runnable {
    final BadgeDrawable drawable;

    InvalidateRunnable(BadgeDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void run() {
        this.drawable.invalidateSelf();
    }
}
