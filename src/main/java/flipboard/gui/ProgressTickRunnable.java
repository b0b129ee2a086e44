/*
 * Runs AspectVideoView.reportProgress, which reposts this runnable every 400 ms while playback
 * continues.
 */
package flipboard.gui;

class ProgressTickRunnable implements Runnable {
    final AspectVideoView owner;

    ProgressTickRunnable(AspectVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.reportProgress();
    }
}
