package flipboard.activities;

import app.util.DisplayUtils;

class YouTubePlayerListener implements c.d.b.b.a.d_2.c_2 {
	final YouTubePlayerActivity activity;

	YouTubePlayerListener(YouTubePlayerActivity youTubePlayerActivity) {
		this.activity = youTubePlayerActivity;
	}

	@Override
	public void a() {
	}

	@Override
	public void a(boolean value) {
	}

	@Override
	public void a(int value) {
	}

	@Override
	public void b() {
		if (this.activity.immersive) {
			DisplayUtils.hideSystemBars(this.activity);
		} else {
			DisplayUtils.showSystemBars(this.activity);
		}
	}

	@Override
	public void l() {
	}
}
