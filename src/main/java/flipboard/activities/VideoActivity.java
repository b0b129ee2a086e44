/*
 * onCreate reads the intent, finishes when video_url is missing, looks up the section, and takes
 * the ad, VAST and metric data from the cached feed item. It then builds a black FrameLayout with
 * the AspectVideoView filling it and MediaController2 pinned to the bottom. It also asks for audio
 * focus and subscribes VideoSourceConsumer to network states. loadVideo sets the URI, seeks to
 * savedPosition and starts playback, and onPause stores the position so a later load resumes
 * there. onDestroy disposes the subscription and gives up audio focus.
 */
package flipboard.activities;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.mediacontrol.MediaController2;
import app.mediacontrol.VideoAdSession;
import flipboard.gui.AspectVideoView;
import flipboard.io.NetworkAvailable;
import flipboard.io.NetworkManager;
import flipboard.io.NetworkUnavailable;
import flipboard.model.Ad;
import flipboard.model.AdMetricValues;
import flipboard.model.FeedItem;
import flipboard.model.Vast;
import flipboard.service.FeedItemCache;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import io.reactivex.disposables.Disposable;

/**
 * Plays a video (an article video or a video ad) full screen with the app's media controls.
 * Extras (see VideoLauncher): video_url, extra_section_id, feed_item_id, vast_seek_to.
 */
public class VideoActivity extends FlipboardActivity {

    AspectVideoView videoView;
    MediaController2 mediaController;
    VideoAdSession adTimer;
    Ad ad;
    AdMetricValues adMetricValues;
    boolean adEnabled;
    Vast vast;
    FeedItem feedItem;
    Section section;
    boolean[] quartilesFired = new boolean[5];
    /**
     * Where to resume: it starts as vast_seek_to (0 when absent), onPause overwrites it, and
     * loadVideo seeks to it only when it is above zero.
     */
    int savedPosition;
    String videoUrl;
    /**
     * Kept so onDestroy can abandon focus with the same listener instance it was requested with.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * Disposed in onDestroy so network states stop reaching this screen after it is gone.
     */
    private Disposable networkSubscription;

    @Override
    public String getScreenName() {
        return "video";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        videoUrl = getIntent().getStringExtra("video_url");
        // With no URL there is nothing to play, so the screen closes before any view, focus
        // request or subscription exists; the null checks in onPause and onDestroy cover this
        // path.
        if (videoUrl == null) {
            finish();
            return;
        }
        String sectionId = getIntent().getStringExtra("extra_section_id");
        if (sectionId != null) {
            section = FlipboardManager.getInstance().getCurrentUser().findSectionById(sectionId);
        }
        feedItem = FeedItemCache.INSTANCE.getItem(getIntent().getStringExtra("feed_item_id"));
        // A null item leaves ad, vast and adMetricValues null, which makes adEnabled false and
        // skips the background click handler.
        if (feedItem != null) {
            ad = feedItem.getFlintAd();
            vast = feedItem.getVast();
            adMetricValues = feedItem.getAdMetricValues();
        }
        adEnabled = ad != null;
        savedPosition = getIntent().getIntExtra("vast_seek_to", 0);

        FrameLayout root = new FrameLayout(this);
        // Opaque black in ARGB, behind the video.
        root.setBackgroundColor(0xFF000000);
        videoView = new AspectVideoView(this, new VideoVisibilityListener(this), new VideoProgressListener(this));
        videoView.setBufferingUpdateCallback(new VideoBufferListener(this));
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mediaController = new MediaController2(this, new VideoPlayerControls(this));
        // Added after the video, so the FrameLayout draws it on top, anchored to the bottom edge.
        root.addView(mediaController, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (ad != null) {
            root.setOnClickListener(new VideoShareClickListener(this));
        }
        setContentView(root);

        audioFocusListener = new VideoAudioFocusListener(this);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // getSystemService may return null; playback then goes ahead without a focus request.
        if (audioManager != null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // the relay tells changes only: the player starts from the state the device is in now
        NetworkManager network = FlipboardManager.getInstance().getNetworkManager2();
        // startWith puts the state the device is in now first: with networking active the first
        // item is NetworkAvailable built with the wifi flag, otherwise NetworkUnavailable, and
        // later changes follow it.
        networkSubscription = network.getObserveConnectivity()
                .startWith(network.isNetworkingActive() ? new NetworkAvailable(network.isWifiConnected()) : new NetworkUnavailable())
                .subscribe(new VideoSourceConsumer(this));
    }

    /** A video turns with the device unless the caller said it is a portrait video. */
    @Override
    protected void applyOrientation() {
        setRequestedOrientation(getIntent().getBooleanExtra("extra_is_portrait", false)
                ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /** Points the player at the video and starts it where it was left. */
    void loadVideo(Uri uri) {
        videoView.setVideoURI(uri);
        // The seek comes before start so playback resumes at savedPosition, and a position of 0
        // skips it.
        if (savedPosition > 0) {
            videoView.seekTo(savedPosition);
        }
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // videoView is null when onCreate ended early, because there was no URL or the screen was
        // already finishing.
        if (videoView != null) {
            // The position is read before pausing so that a later loadVideo resumes from this
            // point.
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (networkSubscription != null) {
            networkSubscription.dispose();
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The listener is null when focus was never requested because onCreate ended early.
        if (audioManager != null && audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        super.onDestroy();
    }
}
