// Stand-in for Google Play Services Ads / DFP (play-services-ads 17.x, not served): no ad server here, so a controller of an ad with no video content.
package com.google.android.gms.ads;

/**
 * Tracks only a mute flag, which starts muted, and reports mute changes to the callbacks. Play and
 * pause do nothing, and it never reports video content.
 */
public final class VideoController {
    private VideoLifecycleCallbacks callbacks;
    private boolean muted = true;

    public VideoController() {
    }

    public void play() {
    }

    public void pause() {
    }

    public void mute(boolean mute) {
        if (muted != mute) {
            muted = mute;
            if (callbacks != null) {
                callbacks.onVideoMute(mute);
            }
        }
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean hasVideoContent() {
        return false;
    }

    public float getAspectRatio() {
        return 0f;
    }

    public boolean isCustomControlsEnabled() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() {
        return callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoStart() {
        }

        public void onVideoPlay() {
        }

        public void onVideoPause() {
        }

        public void onVideoEnd() {
        }

        public void onVideoMute(boolean muted) {
        }
    }
}
