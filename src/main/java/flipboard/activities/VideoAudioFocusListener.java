/*
 * Audio focus listener bound to the video activity; onAudioFocusChange takes no action for any
 * focus change value it receives.
 */
package flipboard.activities;

import android.media.AudioManager;

class VideoAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final VideoActivity activity;

    VideoAudioFocusListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public void onAudioFocusChange(int focusChange) {
    }
}
