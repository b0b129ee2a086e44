// Stand-in for the YouTube Android Player API 1.2.x (a vendor zip, not served): only the playback event listener
// the app implements.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }
}
