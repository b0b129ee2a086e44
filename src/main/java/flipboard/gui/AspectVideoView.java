/*
 * Video view that reports a fixed size computed from media and screen dimensions and tracks
 * playback for its callbacks. start opens a watch-time segment and a progress loop in which
 * reportProgress reposts progressTick on the handler every 400 ms. pause and getTotalWatchedTime
 * close the open segment into accumulatedWatchTime. Touches go to the TouchCallback, and seeks on
 * the controller's seek bar go to a VideoSeekListener.
 */
package flipboard.gui;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.VideoView;

import flipboard.service.FlipboardManager;

public class AspectVideoView extends VideoView {
    private long accumulatedWatchTime;
    private BufferingCallback bufferingCallback;
    /**
     * Size reported by onMeasure; these defaults apply until applyScaleMode sets both.
     */
    private int videoWidth = 480;
    private int videoHeight = 360;
    /**
     * Start of the open watch segment in elapsedRealtime milliseconds, or 0 when no segment is
     * open.
     */
    long playStartedAt;
    private ProgressCallback progressCallback;
    private TouchCallback touchCallback;
    /**
     * Captured by start; stays -1 until then, and reportProgress skips percentages unless it is
     * positive.
     */
    private int duration = -1;

    private final Handler handler = new Handler();
    private final Runnable progressTick = new ProgressTickRunnable(this);

    public interface TouchCallback {
        void onTouch();
    }

    public AspectVideoView(Context context, TouchCallback touchCb, ProgressCallback progressCb) {
        super(context);
        touchCallback = touchCb;
        progressCallback = progressCb;
    }

    public void applyScaleMode(int mediaWidth, int mediaHeight, int scaleMode) {
        if (mediaWidth != 0 && mediaHeight != 0) {
            // Mode 2 fits the video into the screen held in landscape orientation
            if (scaleMode == 2) {
                int screenShortSize = Math.min(FlipboardManager.getInstance().getScreenWidth(),
                                               FlipboardManager.getInstance().getScreenHeight());
                int screenLongSize = Math.max(FlipboardManager.getInstance().getScreenWidth(),
                                              FlipboardManager.getInstance().getScreenHeight());
                // Cross products compare the media aspect ratio with the screen's without
                // division; e.g. 1920x1080 media on a 1080x2340 screen gives 2,073,600 against
                // 2,527,200, so the else branch yields 1920x1080, filling the short side.
                int widthSizeMatchRatio = mediaWidth * screenShortSize;
                int heightSizeMatchRatio = mediaHeight * screenLongSize;
                if (widthSizeMatchRatio > heightSizeMatchRatio) {
                    videoWidth = screenLongSize;
                    videoHeight = heightSizeMatchRatio / mediaWidth;
                } else {
                    videoWidth = widthSizeMatchRatio / mediaHeight;
                    videoHeight = screenShortSize;
                }
            } else {
                // Other modes take the screen's short side as width and scale height to keep the
                // aspect, e.g. 640x360 media at 1080 wide gives 1080x607.
                videoWidth = Math.min(FlipboardManager.getInstance().getScreenWidth(),
                                      FlipboardManager.getInstance().getScreenHeight());
                videoHeight = mediaHeight * videoWidth / mediaWidth;
            }
            // requestLayout matters because onMeasure reports these fields rather than the measure
            // specs.
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
            invalidate();
        }
    }

    void accumulateWatchTime() {
        if (playStartedAt != 0) {
            accumulatedWatchTime += SystemClock.elapsedRealtime() - playStartedAt;
        }
        playStartedAt = 0;
    }

    public long getTotalWatchedTime() {
        // Folds the open segment in first, which also closes it.
        this.accumulateWatchTime();
        return accumulatedWatchTime;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(videoWidth, videoHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super is not called and false is returned, so the view does not consume the event;
        // touchCallback must be non-null.
        touchCallback.onTouch();
        return false;
    }

    @Override
    public void pause() {
        super.pause();
        accumulateWatchTime();
    }

    public void setBufferingUpdateCallback(BufferingCallback callback) {
        bufferingCallback = callback;
    }

    @Override
    public void setMediaController(MediaController controller) {
        super.setMediaController(controller);
        ((SeekBar) controller.findViewById(getResources().getIdentifier("mediacontroller_progress", "id", "android")))
                .setOnSeekBarChangeListener(new VideoSeekListener(this));
    }

    @Override
    public void start() {
        // The guard stops a second start from resetting playStartedAt or launching a second tick
        // loop; timing and polling only begin when a ProgressCallback was given.
        if (!isPlaying()) {
            super.start();
            if (progressCallback != null) {
                duration = getDuration();
                reportProgress();
                playStartedAt = SystemClock.elapsedRealtime();
            }
        }
    }

    void reportProgress() {
        if (isPlaying() && (progressCallback != null || bufferingCallback != null)) {
            if (progressCallback != null && duration > 0) {
                // Position as a whole percent of duration, e.g. 15000 ms of 60000 gives 25.
                progressCallback.onProgress(getCurrentPosition() * 100 / duration);
            }
            if (bufferingCallback != null) {
                bufferingCallback.onBufferingUpdate(getBufferPercentage());
            }
            // The loop ends at the first tick where the view is no longer playing or both
            // callbacks are null.
            handler.postDelayed(progressTick, 400);
        }
    }

    public interface ProgressCallback {
        void onProgress(int progressPercent);
    }

    public interface BufferingCallback {
        void onBufferingUpdate(int bufferingPercent);
    }
}
