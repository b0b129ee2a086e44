/*
 * Reacts only to playback starting, hiding the system bars in immersive mode and showing them
 * otherwise. All other playback events are ignored.
 */
package flipboard.activities;

import app.util.DisplayUtils;

class YouTubePlayerListener implements com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener {
	final YouTubePlayerActivity activity;

	YouTubePlayerListener(YouTubePlayerActivity youTubePlayerActivity) {
		this.activity = youTubePlayerActivity;
	}

	@Override
	public void onPaused() {
	}

	@Override
	public void onBuffering(boolean value) {
	}

	@Override
	public void onSeekTo(int value) {
	}

	@Override
	public void onPlaying() {
		// The flag is read on every onPlaying, so a change to immersive takes effect the next time
		// playback starts or resumes.
		if (this.activity.immersive) {
			DisplayUtils.hideSystemBars(this.activity);
		} else {
			DisplayUtils.showSystemBars(this.activity);
		}
	}

	@Override
	public void onStopped() {
	}
}
