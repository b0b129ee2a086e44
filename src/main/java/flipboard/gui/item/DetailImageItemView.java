/*
 * Shows one full-screen zoomable image with its title, an optional gallery title and click-out
 * button, and reports ad display and view-time metrics. Both constructors set the fields and then
 * call initViews, which posts the image load, sets up the hint-driven extras or the toolbar, logs
 * a display and starts the view timer. startTime is shared with ViewEventConsumer: reportViewed
 * sends the time elapsed since it, and the consumer restarts it after each reportDisplay.
 * Attaching subscribes to activity start/stop events, and detaching sends a final viewed report.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.R;
import app.util.ActivityCounter;
import app.rx.LifecycleTransformer;
import flipboard.activities.DetailActivity;
import flipboard.model.CustomizationsRenderHints;
import flipboard.model.FeedItem;
import flipboard.service.MetricsTracker;
import flipboard.service.Section;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class DetailImageItemView extends FrameLayout {
    final FeedItem feedItem;
    final Section section;
    ImageViewTouch imageView;
    String imageUrl;
    long startTime = -1;
    private String title;

    public DetailImageItemView(Context context, Section section, FeedItem feedItem) {
        super(context);
        this.feedItem = feedItem;
        this.section = section;
        this.imageUrl = feedItem.getLargestUrl();
        this.title = feedItem.getTitle();
        initViews();
    }

    /**
     * Variant for a bare URL and title: with no feedItem or section there are no render hints and
     * no metrics, so initViews takes the toolbar branch.
     */
    public DetailImageItemView(Context context, String url, String title) {
        super(context, null);
        this.imageUrl = url;
        this.title = title;
        this.feedItem = null;
        this.section = null;
        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.BLACK);
        LayoutInflater.from(getContext()).inflate(R.layout.detail_item_image, this, true);
        imageView = (ImageViewTouch) findViewById(R.id.image);
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView albumTitleView = (TextView) findViewById(R.id.album_item_title);
        Button button = (Button) findViewById(R.id.storyboard_album_item_button);

        titleView.setText(title);
        imageView.setDisplayType(it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // The load is posted to the view's message queue rather than run inline, so it happens
        // after construction finishes.
        post(new PostImageLoadTask(this));


        CustomizationsRenderHints hints = feedItem != null ? feedItem.getItemRenderHints() : null;

        if (hints != null) {

            String albumTitle = hints.getGalleryTitle();

            if (!TextUtils.isEmpty(albumTitle)) {
                albumTitleView.setText(albumTitle);
                albumTitleView.setVisibility(View.VISIBLE);
            }

            String clickText = hints.getClickOutButtonText();
            String clickURL = hints.getClickOutButtonURL();

            // The button shows only when both text and URL are non-empty; a tap goes to
            // AdClickListener with that URL.
            if (!TextUtils.isEmpty(clickText) && !TextUtils.isEmpty(clickURL)) {
                button.setText(clickText);
                button.setOnClickListener(new AdClickListener(this, clickURL));
                button.setVisibility(View.VISIBLE);
            }
        } else {
            // Runs whenever hints are absent, including a null feedItem; the context must be a
            // DetailActivity or the cast throws.
            DetailActivity.bindToolbarOrSocialBar(this, feedItem, (DetailActivity) getContext());
        }

        // Display is logged at setup and the timer starts right after, so the first viewed report
        // measures from this point.
        reportDisplay();
        startTime = SystemClock.elapsedRealtime();

        imageView.setOnGenericMotionListener(new ZoomScrollListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        // Activity start/stop events drive further viewed and display reports through
        // ViewEventConsumer.
        ActivityCounter.INSTANCE.getEvents()
                .compose(LifecycleTransformer.bindView(this))
                .subscribe(new ViewEventConsumer(this));
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        reportViewed();
        super.onDetachedFromWindow();
    }

    public void setOnSingleTapListener(ImageViewTouch.OnImageViewTouchSingleTapListener listener) {
        imageView.setSingleTapListener(listener);
    }

    void reportDisplay() {
        if (feedItem != null && feedItem.getMetricValues() != null && feedItem.getMetricValues().getDisplay() != null) {
            MetricsTracker.logAdMetric(feedItem.getMetricValues().getDisplay(), null, false, false);
        }
    }

    void reportViewed() {
        if (feedItem != null && feedItem.getMetricValues() != null && feedItem.getMetricValues().getViewed() != null) {
            // Sends the milliseconds since startTime, e.g. startTime 10,000 and now 14,500 gives
            // 4,500; nothing is sent without a feedItem or a viewed metric.
            MetricsTracker.logAdMetricValues(feedItem.getMetricValues().getViewed(), SystemClock.elapsedRealtime() - startTime, null, null, false);
        }
    }

}
