// Stand-in for the IAB Open Measurement SDK, Flipboard partner build (OMID 1.2 API, no public artifact): the video events of an ad
// session, logged with android.util.Log.
package com.iab.omid.library.flipboard.adsession.video;

import android.util.Log;

import com.iab.omid.library.flipboard.adsession.AdSession;

public final class VideoEvents {
    private final AdSession adSession;

    private VideoEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static VideoEvents createVideoEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        return new VideoEvents(adSession);
    }

    public void loaded(VastProperties vastProperties) {
        log("loaded " + vastProperties);
    }

    /**
     * This stub takes any volume, while the OM SDK throws IllegalArgumentException when
     * videoPlayerVolume is below 0 or above 1.
     */
    public void start(float duration, float videoPlayerVolume) {
        if (duration <= 0) {
            throw new IllegalArgumentException("Invalid Video duration");
        }
        log("start duration=" + duration + " volume=" + videoPlayerVolume);
    }

    public void firstQuartile() {
        log("firstQuartile");
    }

    public void midpoint() {
        log("midpoint");
    }

    public void thirdQuartile() {
        log("thirdQuartile");
    }

    public void complete() {
        log("complete");
    }

    public void pause() {
        log("pause");
    }

    public void resume() {
        log("resume");
    }

    public void bufferStart() {
        log("bufferStart");
    }

    public void bufferFinish() {
        log("bufferFinish");
    }

    public void playerStateChange(PlayerState playerState) {
        log("playerStateChange " + playerState);
    }

    private void log(String event) {
        Log.d("OMID", "session " + adSession.getAdSessionId() + " video event " + event);
    }
}
