/*
 * Shows an audio feed item with its title, duration, host subtitle, optional service icon, a
 * processed cover image over a black background and an inverted action bar. While attached to a
 * window it registers a listener with the media playback bridge and removes it on detach. In
 * non-compact mode onMeasure stretches the view to the screen height when its content already
 * fills at least 70 percent of it. setCompactLayout must be called before setItem for compact mode
 * to wire the play overlay's toggle.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import core.R;
import app.util.DisplayUtils;
import app.rx.LifecycleTransformer;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.ItemActionBar;
import flipboard.gui.section.SectionCoverHelper;
import flipboard.model.AudioItem;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.model.ValidItemConverterKt;
import flipboard.service.Section;
import flipboard.service.FlipboardManager;
import flipboard.util.ImageManager;
import flipboard.util.RelativeTime;

public class AudioView extends LinearLayout implements SectionItem {
    private FLTextView titleView, subtitleView;
    private FLTextView durationView;
    private ImageView serviceIcon;
    private ItemActionBar actionBar;
    private LinearLayout contentContainer;
    FeedItem item;
    AudioItem<FeedItem> audioItem;
    Section section;
    private boolean compact = false;
    /**
     * Zero means not yet computed; it is filled on the first non-compact measure from the screen
     * height less vertical padding.
     */
    private int cachedMaxHeight;
    public ImageView playOverlay;
    public FLMediaView mediaView;
    /**
     * One instance per view, so the same object that is added on attach is removed on detach.
     */
    private final kotlin.jvm.functions.Function2<String, Boolean, kotlin.Unit> stateListener = new PlayButtonStateUpdater(this);

    public AudioView(Context context) {
        super(context);
    }

    public View getActionView(int position) {
        if (position != 0) {
            return null;
        }

        return actionBar.getFlipContainerIfVisible(position);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FlipboardManager.getInstance().getMediaPlaybackBridge().addStateListener(stateListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        FlipboardManager.getInstance().getMediaPlaybackBridge().removeStateListener(stateListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (FLTextView) findViewById(R.id.item_title);
        durationView = (FLTextView) findViewById(R.id.item_duration);
        subtitleView = (FLTextView) findViewById(R.id.item_subtitle);
        serviceIcon = (ImageView) findViewById(R.id.item_service_icon);
        mediaView = (FLMediaView) findViewById(R.id.item_image);
        actionBar = (ItemActionBar) findViewById(R.id.item_action_bar);
        playOverlay = (ImageView) findViewById(R.id.item_play_overlay);
        contentContainer = (LinearLayout) findViewById(R.id.content_container);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!compact) {
            if (cachedMaxHeight == 0) {
                cachedMaxHeight = DisplayUtils.getScreenHeight(getContext()) - getPaddingTop() - getPaddingBottom();
            }

            int measuredHeight = contentContainer.getMeasuredHeight() + actionBar.getMeasuredHeight();
            // Example: max 1000 with content 750 gives ratio 0.75, so the height becomes 1000;
            // content 600 stays 600, and content 1100 exceeds the max and keeps 1100.
            boolean fillHeight = measuredHeight <= cachedMaxHeight && measuredHeight / (float) cachedMaxHeight >= 0.7;
            setMeasuredDimension(getMeasuredWidth(), fillHeight ? cachedMaxHeight : measuredHeight);
        }
    }

    private void setupPlayOverlay() {
        playOverlay.setOnClickListener(new AudioToggleClickListener(this));
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.section = section;
        this.item = item;
        // The raw cast throws ClassCastException if the converted item is not an AudioItem.
        this.audioItem = (AudioItem) ValidItemConverterKt.toValidItem(item);

        titleView.setText(item.getTitle());
        // The duration is hidden whenever it formats to "00:00", including a zero duration.
        if (!RelativeTime.formatElapsed((int) item.getDuration()).toString().equals("00:00")) {
            durationView.setText(RelativeTime.formatElapsed((int) item.getDuration()));
            durationView.setVisibility(VISIBLE);
        } else {
            durationView.setVisibility(GONE);
        }

        Context context = getContext();
        // The black background shows until the cover pipeline below delivers its result.
        setBackgroundColor(ContextCompat.getColor(context, R.color.true_black));

        Image image = item.getAvailableImage();
        if (image != null) {
            // Background.
            ImageManager.createRequestBuilder(context)
                    .load(image)
                    .intoMediaView(mediaView)
                    .observeOn(io.reactivex.schedulers.Schedulers.computation())
                    .map(new BlurredDrawableMapper(this, context))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(LifecycleTransformer.bindTo(this)).subscribe(new AudioBackgroundObserver(this));
        }

        String hostName = SectionCoverHelper.getHostName(item);
        if (hostName != null) {
            subtitleView.setText(hostName);
            subtitleView.setVisibility(VISIBLE);

            ConfigService service = FlipboardManager.getInstance().getConfigService(item.getSourceDomain());
            // The service icon is shown only when the item's source domain maps to a config
            // service whose id is "soundcloud".
            if (service != null && "soundcloud".equals(service.id)) {
                serviceIcon.setVisibility(VISIBLE);
                ImageManager.createRequestBuilder(context).load(service.getIcon()).into(serviceIcon);
            } else {
                serviceIcon.setVisibility(View.GONE);
            }
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        actionBar.setInverted(true);
        actionBar.bind(section, item);

        // The play overlay gets its toggle listener only in compact mode, as set beforehand by
        // setCompactLayout.
        if (compact) {
            setupPlayOverlay();
        }
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setActionClickListener(int position, OnClickListener listener) {
        View actionView = getActionView(position);
        if (actionView != null) {
            actionView.setOnClickListener(listener);
        }
    }

    public void setCompactLayout(boolean compact, boolean actionbarOnBottom) {
        this.compact = compact;
        // Top padding equal to the action bar height is added only when the bar is at the bottom
        // on a phone; otherwise the top padding is 0.
        setPadding(0, actionbarOnBottom && FlipboardManager.getInstance().isPhone() ? getResources().getDimensionPixelSize(R.dimen.action_bar_height): 0 , 0, 0);
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    @Override
    public boolean setTopOffset(int offset) {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }
}
