/*
 * Touch callback that toggles the media controller on each video tap, showing it when hidden and
 * hiding it when shown. Taps are ignored unless the activity is resumed and not finishing.
 */
package flipboard.activities;

import flipboard.gui.AspectVideoView;

class VideoVisibilityListener implements AspectVideoView.TouchCallback {
    final VideoActivity activity;

    VideoVisibilityListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override // flipboard.gui.AspectVideoView.TouchCallback
    public void onTouch() {
        if (this.activity.resumed && !this.activity.isFinishing()) {
            if (this.activity.mediaController.isShowing()) {
                this.activity.mediaController.hide();
            } else {
                this.activity.mediaController.show();
            }
        }
    }
}
