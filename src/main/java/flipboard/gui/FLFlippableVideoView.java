/*
 * Plays one video URL inside a frame that holds a TextureView for the picture and a mute toggle
 * icon at the bottom start. setVideoUrl calls prepare, which releases any earlier MediaPlayer,
 * builds a new one, reattaches the listener objects made in the constructor and starts
 * asynchronous preparation. play and pause then move playerState and post PlaybackState events on
 * stateSubject. While a duration callback is set and the player is playing, a 400 ms interval
 * subscription runs and playStartMillis marks an open watched-time span. Most player access is
 * synchronized on the view, and detaching from the window disposes the timer and releases the
 * player.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import app.base.Checker;
import app.rx.EventBus;
import app.rx.LifecycleTransformer;
import app.util.ActivityCounter;
import app.resources.ColorResources;
import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.resources.StyleableIds;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class FLFlippableVideoView extends FrameLayout implements Checker {
    // Known MediaPlayer states...
    private static final int MP_STATE_IDLE           =  0;
    private static final int MP_STATE_PREPARING      =  1;
    private static final int MP_STATE_PLAYING        =  3;
    private static final int MP_STATE_PAUSED         =  4;
    private static final int MP_STATE_ERROR          = -1;
    /**
     * Completed blocks play through isPlayable, just as idle, preparing and error do.
     */
    private static final int MP_COMPLETED            =  5;

    /**
     * Payload of PlaybackStateEvent on stateSubject; the methods in this class post Preparing,
     * Playing and Paused.
     */
    public enum PlaybackState {
        Preparing,
        Prepared,
        Playing,
        Paused,
        Stopped,
        Completed,
        Error,
        Buffering,
        Buffered
    }

    /**
     * Setting this is what makes play start the progress interval and watched-time tracking.
     */
    public interface DurationCallback {
        void onDurationUpdate(int duration);
    }

    public DurationCallback durationCallback;
    /**
     * Total counted playback in milliseconds, summed from elapsedRealtime spans by
     * updateWatchedTime.
     */
    private long watchedMillis;
    /**
     * elapsedRealtime when the open span began, or 0 when no span is open; play sets it only when
     * a duration callback exists.
     */
    private long playStartMillis;
    EventBus<PlaybackStateEvent, PlaybackState> stateSubject = new EventBus<>();

    private boolean cropToFit = false;
    boolean autoPlay = false;
    boolean looping = false;
    boolean muted = false;
    int loopCount;
    private int scaledHeight;
    boolean pageActive;
    boolean shouldTransform = true;
    /**
     * Holds one of the MP_ constants; isPlayable reads it to gate play and pause.
     */
    int playerState;

    Surface surface;
    MediaPlayer mediaPlayer;
    String videoUrl;
    /**
     * 0 means no session has been captured yet.
     */
    private int audioSessionId;

    private int videoWidth;
    private int videoHeight;
    private Matrix transformMatrix;

    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    private FLChameleonImageView audioIcon;

    private io.reactivex.disposables.Disposable progressSubscription = null;
    private TextureView tv;
    /**
     * Field initializers run before the constructor body, so this listener and clickListener
     * already exist when the constructor hands them to the TextureView and the icon.
     */
    private TextureView.SurfaceTextureListener surfaceListener = new ItemView(this);

    public FLFlippableVideoView(Context context) {
        this(context, null);
    }

    public FLFlippableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FLFlippableVideoView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // These listener objects are made once per view and reattached to every new MediaPlayer in
        // prepare.
        preparedListener = new PreparedListener(this);
        videoSizeListener = new VideoSizeListener(this);
        completionListener = new CompletionListener(this);
        errorListener = new ErrorListener(this);
        infoListener = new InfoListener(this);
        loopCount = 0;
        scaledHeight = 0;

        surface = null;
        shouldTransform = true;
        transformMatrix = new Matrix();
        mediaPlayer = null;
        audioSessionId = 0;

        // XML gives the initial playback flags, each defaulting to false; the setters can change
        // them later.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.FLFlippableVideoView);
        cropToFit = a.getBoolean(StyleableIds.FLFlippableVideoView_cropToFit, false);
        autoPlay = a.getBoolean(StyleableIds.FLFlippableVideoView_autoPlay, false);
        looping = a.getBoolean(StyleableIds.FLFlippableVideoView_looping, false);
        muted = a.getBoolean(StyleableIds.FLFlippableVideoView_muted, false);
        a.recycle();

        // The black backdrop shows wherever the scaled video does not cover the view, since the
        // TextureView is set non-opaque.
        setBackgroundColor(0xFF000000);

        playerState = MP_STATE_IDLE;
        videoWidth = 0;
        videoHeight = 0;

        tv = new TextureView(getContext());
        audioIcon = new FLChameleonImageView(getContext());
        int padding = getContext().getResources().getDimensionPixelSize(DimenIds.item_space);
        audioIcon.setPadding(padding, padding, padding, padding);
        audioIcon.setDefaultAndCheckedColors(ContextCompat.getColor(getContext(), ColorResources.white), ContextCompat.getColor(getContext(), ColorResources.gray_light));
        audioIcon.setOnClickListener(clickListener);
        // Hidden until setAudioIconVisible(true).
        audioIcon.setVisibility(View.GONE);
        tv.setOpaque(false);
        tv.setSurfaceTextureListener(surfaceListener);
        // The TextureView is added first so the icon, added second, draws over the video.
        addView(tv);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.START|Gravity.BOTTOM);
        addView(audioIcon, params);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCropToFit(boolean crop) {
        this.cropToFit = crop;
    }

    public void setDurationCallback(DurationCallback duration) {
        durationCallback = duration;
    }

    @Override
    public void setForeground(Drawable drawable) {
        super.setForeground(drawable);
    }

    public void setLooping(boolean loop) {
        looping = loop;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setPageActive(boolean active) {
        pageActive = active;
    }

    public void setShouldTransform(boolean transform) {
        shouldTransform = transform;
    }

    public void setVideoUrl(String uri) {
        // uri must be non-null. equalsIgnoreCase(null) is false, so the first URL always prepares,
        // while the same URL again, in any letter case, does nothing.
        if (!uri.equalsIgnoreCase(videoUrl)) {
            this.videoUrl = uri;
            // false: the new player is prepared without a surface attached.
            prepare(false);
        }
    }

    final synchronized void prepare(boolean surfaceIsSet) {
        // With surfaceIsSet true the caller expects a surface to attach, so a null surface makes
        // the call a no-op.
        if (surfaceIsSet && surface == null) {
            return;
        }

        if (hasSource()) {
            // The earlier player is reset and released before the new one is made, so at most one
            // MediaPlayer is held.
            release();

            try {
                mediaPlayer = new MediaPlayer();
                // Reuse the same audio session for every player this view creates.
                if (audioSessionId != 0) {
                    mediaPlayer.setAudioSessionId(audioSessionId);
                } else {
                    audioSessionId = mediaPlayer.getAudioSessionId();
                }

                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);

                if (surfaceIsSet) {
                    mediaPlayer.setSurface(surface);
                }

                if (videoUrl != null) {
                    mediaPlayer.setDataSource(getContext(), Uri.parse(videoUrl));
                    mediaPlayer.setOnInfoListener(infoListener);

                    if (bufferingListener != null) {
                        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
                    }
                }

                // prepareAsync returns at once; because PREPARING fails isPlayable, play and pause
                // do nothing until playerState moves on from it.
                mediaPlayer.prepareAsync();

                playerState = MP_STATE_PREPARING;
                stateSubject.post(new PlaybackStateEvent(PlaybackState.Preparing));
            } catch (IOException e) {
                // A failed setDataSource leaves state ERROR with the new player still held, and no
                // event is posted.
                playerState = MP_STATE_ERROR;
            }
        }
    }

    synchronized void release() {
        // The watched span and progress interval are closed first, so they never outlive the
        // player.
        releaseProgressTimer();
        if (mediaPlayer != null) {
            // reset before release returns the player to idle before its resources are freed;
            // playerState becomes IDLE only when a player existed.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = MP_STATE_IDLE;
        }
    }

    private synchronized boolean isPlayable() {
        // A player must exist and have left idle, preparing, error and completed; PLAYING and
        // PAUSED pass.
        return mediaPlayer != null && playerState != MP_STATE_ERROR &&
                                      playerState != MP_STATE_IDLE &&
                                      playerState != MP_STATE_PREPARING &&
                                      playerState != MP_COMPLETED;
    }

    private synchronized boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public synchronized void seekTo(int timeMillis) {
        if (mediaPlayer != null) {
            // Unlike play and pause, there is no isPlayable check here.
            mediaPlayer.seekTo(timeMillis);
        }
    }

    public synchronized void play() {
        if (isPlayable()) {
            // The stored muted flag is reapplied on every play, so setMuted takes effect at the
            // next play call.
            setVolumeAndIcon(muted);
            if (shouldTransform) {
                // Rescales with the latest view and video sizes unless setShouldTransform(false)
                // was called.
                updateTransform();
            }

            mediaPlayer.start();
            playerState = MP_STATE_PLAYING;

            stateSubject.post(new PlaybackStateEvent(PlaybackState.Playing));
            // isPlaying is checked after start, so the timer begins only if the player reports
            // playing.
            if (durationCallback != null && isPlaying()) {
                releaseProgressTimer();
                // releaseProgressTimer first disposes any earlier interval and closes the previous
                // span, so one timer runs and the new start time does not double-count.
                playStartMillis = SystemClock.elapsedRealtime();
                // Report progress periodically while a duration callback is set.
                progressSubscription = io.reactivex.Flowable.interval(400L, TimeUnit.MILLISECONDS).onBackpressureDrop().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SourceNameHelper(this));
            }
        }
    }

    public synchronized void pause() {
        // Only a playable player that is playing can pause; the timer is released so paused time
        // is not counted.
        if (isPlayable() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playerState = MP_STATE_PAUSED;

            stateSubject.post(new PlaybackStateEvent(PlaybackState.Paused));
            releaseProgressTimer();
        }
    }

    public synchronized int getCurrentPosition() {
        // -1 signals that no player exists.
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : -1;
    }

    public synchronized int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : -1;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public int getScaledHeight() {
        return scaledHeight;
    }

    public void resetLoopCount() {
        loopCount = 0;
    }

    /** Scales the texture so the video keeps its aspect ratio. With cropToFit and a video wider
     * than the view, the video fills the view height and the sides are cropped; otherwise it
     * fills the view width.
     */
    synchronized void updateTransform() {
        float wRatio, hRatio;
        int viewWidth = tv.getWidth();
        int viewHeight = tv.getHeight();
        // Example: a 1920x1080 video gives ratio 1.78; a 1080x1920 view gives viewRatio 0.5625.
        float ratio = videoWidth / (float) videoHeight;
        float viewRatio = viewWidth / (float) viewHeight;
        int tweenWidth = viewWidth;
        int tweenHeight = viewHeight;

        // With cropToFit that video is wider, so tweenWidth = 1080 × 1.78 ≈ 1920 scaled to 3413
        // and wRatio ≈ 3.16 with hRatio 1; without it tweenHeight = 1080 / 1.78 ≈ 607, so hRatio ≈
        // 0.32.
        if (cropToFit && ratio > viewRatio) {
            tweenWidth = (int) (viewHeight * ratio);
        } else {
            tweenHeight = (int) (viewWidth / ratio);
        }

        wRatio = tweenWidth / (float) viewWidth;
        hRatio = tweenHeight / (float) viewHeight;
        // Exposed by getScaledHeight; in the non-crop example it becomes 607.
        scaledHeight = tweenHeight;

        transformMatrix.reset();
        // The pivot is the view centre, so cropping or empty space is split evenly on both sides.
        transformMatrix.setScale(wRatio, hRatio, viewWidth / 2, viewHeight / 2);
        tv.setTransform(transformMatrix);
    }

    public void setMuted(boolean mute) {
        this.muted = mute;
    }

    /**
     * Needs a non-null mediaPlayer; play calls it only after isPlayable has confirmed one. It does
     * not change muted.
     */
    final synchronized void setVolumeAndIcon(boolean mute) {
        if (mute) {
            audioIcon.setImageResource(DrawableIds.ic_audio_off);
            mediaPlayer.setVolume(0.0f, 0.0f);
        } else {
            audioIcon.setImageResource(DrawableIds.ic_audio_on);
            mediaPlayer.setVolume(1.0f, 1.0f);
        }
    }

    public long getTotalWatchedTime() {
        // Closes any open span first so the returned total includes time up to this call.
        updateWatchedTime();
        return watchedMillis;
    }

    public io.reactivex.Observable<PlaybackStateEvent> getVideoStateObservable() {
        return stateSubject.events();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes on every attach, composing the events with the view-scoped transformer from
        // LifecycleTransformer.forView and observing them with a SectionListItem2 built around
        // this view.
        ActivityCounter.INSTANCE.getEvents().compose(LifecycleTransformer.forView(this)).subscribe(new SectionListItem2(this));
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {

        // release calls releaseProgressTimer again; that second pass adds nothing because the span
        // start and subscription are already cleared.
        releaseProgressTimer();
        release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;

        // Sizing follows the video aspect ratio once setVideoSize has stored positive dimensions;
        // before that FrameLayout measures normally.
        if (videoWidth > 0 && videoHeight > 0) {

            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == MeasureSpec.EXACTLY) {
                width = widthSpecSize;
                // Example: EXACTLY 1080 wide with a 1920x1080 video gives 1080 × 1080 / 1920 = 607
                // by integer division; an EXACTLY height then replaces it and an AT_MOST 500 caps
                // it at 500.
                height = width * videoHeight / videoWidth;
                if (heightSpecMode == MeasureSpec.EXACTLY) {
                    height = heightSpecSize;
                } else if (heightSpecMode == MeasureSpec.AT_MOST) {
                    height = Math.min(height, heightSpecSize);
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                height = heightSpecSize;
                // Mirror case: the width is derived from an exact height and capped by an AT_MOST
                // width limit.
                width = height * videoWidth / videoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST) {
                    width = Math.min(width, widthSpecSize);
                }
            } else {
                // With neither side exact, the native video size is used and each side is capped
                // on its own, so a capped side can change the aspect ratio.
                width = videoWidth;
                if (widthSpecMode == MeasureSpec.AT_MOST) {
                    width = Math.min(width, widthSpecSize);
                }
                height = videoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST) {
                    height = Math.min(height, heightSpecSize);
                }
            }

            if (tv != null) {
                // Children are measured here because super.onMeasure is skipped: the TextureView
                // gets exactly the computed size, the icon at most that size.
                tv.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            audioIcon.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            setMeasuredDimension(width,  height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public synchronized void setVideoSize(int width, int height) {
        // No layout is requested; the new size is used at the next measure pass and the next
        // updateTransform.
        videoWidth = width;
        videoHeight = height;
    }

    private void releaseProgressTimer() {
        updateWatchedTime();

        if (progressSubscription != null) {
            progressSubscription.dispose();
            progressSubscription = null;
        }
    }

    private void updateWatchedTime() {
        // Example: a span opened at 10000 ms and closed at 14500 ms adds 4500; resetting the start
        // to 0 makes a repeated call add nothing.
        if (playStartMillis != 0) {
            watchedMillis += SystemClock.elapsedRealtime() - playStartMillis;
        }
        playStartMillis = 0;
    }

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike setMuted, a tap applies the new state to the player at once.
            muted = !muted;
            setVolumeAndIcon(muted);
        }
    };

    public void setAudioIconVisible(boolean isVisible) {
        audioIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean check(boolean visible) {
        this.pageActive = visible;

        // Playback follows visibility: visible with autoPlay plays, anything else pauses; the
        // argument is returned unchanged.
        if (autoPlay && pageActive) {
            play();
        } else {
            pause();
        }
        return visible;
    }

    boolean hasSource() {
        // prepare does nothing until a URL has been set.
        return videoUrl != null;
    }

    public static class PlaybackStateEvent extends EventBus.BusMessage<PlaybackState> {
        public PlaybackStateEvent(PlaybackState payload) {
            super(payload);
        }
    }

}
