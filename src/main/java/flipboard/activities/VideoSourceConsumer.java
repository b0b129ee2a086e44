/*
 * Resumes video when the network comes back. With no playback position yet, it loads the video URL
 * from scratch; otherwise it restarts the existing player. Other network states are ignored.
 */
package flipboard.activities;

import android.net.Uri;

import flipboard.io.NetworkAvailable;
import flipboard.io.NetworkState;
import io.reactivex.functions.Consumer;

class VideoSourceConsumer implements Consumer<NetworkState> {

    final VideoActivity activity;

    VideoSourceConsumer(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(NetworkState networkState) {
        if (networkState instanceof NetworkAvailable) {
            if (activity.videoView.getCurrentPosition() <= 0) {
                activity.loadVideo(Uri.parse(activity.videoUrl));
            } else {
                activity.videoView.start();
            }

        }
    }
}
