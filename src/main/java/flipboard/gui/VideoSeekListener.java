/*
 * Seek bar listener for an aspect-ratio video view. It splits watch-time tracking around a user's
 * drag on the seek bar.
 */
package flipboard.gui;

import android.os.SystemClock;
import android.widget.SeekBar;

class VideoSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AspectVideoView owner;

    VideoSeekListener(AspectVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Called when the drag starts, so time watched up to the seek is added before the position
        // jumps.
        owner.accumulateWatchTime();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The play-start time is restarted with elapsedRealtime when the drag ends, a clock
        // unaffected by wall-clock changes.
        owner.playStartedAt = SystemClock.elapsedRealtime();
    }
}
