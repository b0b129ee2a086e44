/*
 * Displays one end-card row: a title, a publisher and comment-count line, an optional image and a
 * topic-flip button, under a full-size touch-feedback layer. bind fills the views from a feed item
 * and picks colors by imageMode, and setImageMode rebinds when the mode changes. In mode 0 the
 * image takes the end-side third and the text is centered vertically beside it; in mode 1 the
 * image fills the row and light-colored text sits over it. While attached, the row observes its
 * item's primary item and refreshes the comment count and separator on commentary changes.
 */
package flipboard.gui.item;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.R;
import app.util.ColorUtils;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.MarginViewGroup;
import flipboard.gui.section.SectionCoverHelper;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.Image;
import flipboard.service.Section;
import flipboard.util.FlipUtils;
import flipboard.util.ImageManager;

public class SimplePostItemView extends MarginViewGroup implements FeedItem.CommentaryChangedObserver {
    Section section;
    FeedItem feedItem;
    String from;
    private FLMediaView imageView;
    private FLStaticTextView titleView;
    private View attributionView;
    private FLStaticTextView publisherView;
    private FLChameleonImageView commentaryIcon;
    private FLStaticTextView commentCountView;
    private FLStaticTextView separatorView;
    private View touchFeedbackView;
    /**
     * 0 is the side-image row and 1 the full-row image; only these two values are tested.
     */
    private int imageMode = 0;
    private FLChameleonImageView topicFlipButton;

    public SimplePostItemView(Context context) {
        super(context);
        initViews(context);
    }

    public int getImageMode() {
        return imageMode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment: attach adds the observer, detach removes it, and bind
        // moves it only while attached, so a detached row is not left registered.
        if (feedItem != null) {
            feedItem.getPrimaryItem().addObserver(this);
        }
    }

    @Override
    public void onCommentaryChanged(FeedItem feedItem) {
        // The separator is refreshed too because its visibility depends on the commentary icon.
        updateCommentary(feedItem);
        updateSeparator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (feedItem != null) {
            feedItem.getPrimaryItem().removeObserver(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays out from the inner edges: the button at the bottom end in both modes, then the
        // image, attribution and title, with the touch-feedback layer last over the whole row.
        int paddingLeft = getPaddingLeft();
        int paddingRight = r - l - getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = b - t - getPaddingBottom();

        // layout button
        layoutBottom(topicFlipButton, paddingBottom, paddingLeft, paddingRight, Gravity.END);

        // layout image
        if (imageMode == 1) {
            // Mode 1 places the image at the origin at its measured full-row size, and the text
            // keeps the bottom position.
            imageView.layout(0, 0, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
        } else {
            layoutTop(imageView, paddingTop, paddingLeft, paddingRight, Gravity.END);
            // Half the height the text leaves free is pulled off the bottom, centering the block:
            // a 400 px row with a 120 px title and 40 px attribution gives (400 - 160) / 2 = 120.
            int textHeight = (b - t - (getHeightWithMargins(titleView) + getHeightWithMargins((attributionView)))) / 2;
            // The attribution is laid from this raised bottom and its returned height subtracted,
            // so the title stacks directly above it.
            paddingBottom -= textHeight;
        }

        // layout attribution
        paddingBottom -= layoutBottom(attributionView, paddingBottom, paddingLeft, paddingRight, Gravity.START);

        // layout title
        layoutBottom(titleView, paddingBottom, paddingLeft, paddingRight, Gravity.START);

        // layout touch feedback
        touchFeedbackView.layout(0, 0, touchFeedbackView.getMeasuredWidth(), touchFeedbackView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        touchFeedbackView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        // measure button
        measureChildView(topicFlipButton, widthMeasureSpec, heightMeasureSpec);

        // measure image
        int availableWidth;
        // Mode 1 sizes the image to the whole row and reserves the button's width for text; mode 0
        // makes the image exactly a third of the width, e.g. 300 of 900, and reserves that width
        // instead.
        if (imageMode == 1) {
            imageView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            availableWidth = getWidthWithMargins(topicFlipButton);
        } else {
            int imageWidth = width / 3;
            measureChildView(imageView, MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            availableWidth = getWidthWithMargins(imageView);
        }

        // measure attribution
        measureChildWithMargins(attributionView, widthMeasureSpec, availableWidth, heightMeasureSpec, 0);

        // measure title
        measureChildWithMargins(titleView, widthMeasureSpec, availableWidth, heightMeasureSpec, getHeightWithMargins(attributionView));

        // The row takes the full specified size; the title was measured with the attribution's
        // height counted as used, so both fit together.
        setMeasuredDimension(width, height);
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setImageMode(int imageMode) {
        // Rebinds only on an actual change and only when an item is bound, because colors and
        // title bounds are chosen inside bind.
        if (this.imageMode != imageMode) {
            this.imageMode = imageMode;
            if (feedItem != null) {
                this.bind(this.section, this.feedItem);
            }
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.simple_post_item, this);

        imageView = (FLMediaView) findViewById(R.id.simple_post_item_image);
        titleView = (FLStaticTextView) findViewById(R.id.simple_post_item_title);
        attributionView = findViewById(R.id.simple_post_item_attribution);
        publisherView = (FLStaticTextView) findViewById(R.id.simple_post_item_publisher);
        commentaryIcon = (FLChameleonImageView) findViewById(R.id.simple_post_item_commentary_icon);
        commentCountView = (FLStaticTextView) findViewById(R.id.simple_post_item_commentary_count);
        separatorView = (FLStaticTextView) findViewById(R.id.simple_post_item_separator);

        topicFlipButton = (FLChameleonImageView) findViewById(R.id.simple_post_item_topic_flip_button);
        topicFlipButton.setOnClickListener(new TopicFlipClickListener(this));

        touchFeedbackView = findViewById(R.id.simple_post_item_touch_feedback);
        // Taps on the row open the item through ItemClickListener; the flip button has its own
        // listener.
        setOnClickListener(new ItemClickListener(this, context));
    }

    private void updateSeparator() {
        // The separator shows only when both the commentary icon and the publisher are visible.
        boolean shouldShowAttribution = commentaryIcon.getVisibility() != GONE && publisherView.getVisibility() != GONE;
        separatorView.setVisibility(shouldShowAttribution ? VISIBLE : GONE);
    }

    private void updateCommentary(FeedItem feedItem) {
        int commentCount = feedItem.getCommentary().commentCount;
        // A count of zero or less hides both icon and number.
        if (commentCount > 0) {
            commentaryIcon.setVisibility(VISIBLE);
            commentCountView.setVisibility(VISIBLE);
            commentCountView.setText(String.valueOf(commentCount));
        } else {
            commentaryIcon.setVisibility(GONE);
            commentCountView.setVisibility(GONE);
        }
    }

    public void bind(Section section, FeedItem feedItem) {
        setTag(feedItem);
        // A window token means the row is attached; only then is the observer moved from the old
        // primary item to the new one.
        boolean attached = getWindowToken() != null;
        if (attached && this.feedItem != null) {
            this.feedItem.getPrimaryItem().removeObserver(this);
        }
        this.section = section;
        this.feedItem = feedItem;
        if (attached) {
            feedItem.getPrimaryItem().addObserver(this);
        }
        updateCommentary(this.feedItem.getPrimaryItem());

        // Mode 1 uses the light color for all text and icons and sets title bounds from a
        // dimension; mode 0 uses black and light gray.
        if (imageMode == 1) {
            titleView.setTextColorResource(R.color.background_light);
            titleView.setBounds(0, getResources().getDimensionPixelSize(R.dimen.section_simple_post_item_title));
            publisherView.setTextColorResource(R.color.background_light);
            separatorView.setTextColorResource(R.color.background_light);
            commentaryIcon.setColorFilter(ColorUtils.getColorFilter(getContext(), R.color.background_light));
            commentCountView.setTextColorResource(R.color.background_light);
        } else {
            titleView.setTextColorResource(R.color.text_black);
            publisherView.setTextColorResource(R.color.text_lightgray);
            separatorView.setTextColorResource(R.color.text_lightgray);
            commentaryIcon.setColorFilter(ColorUtils.getColorFilter(getContext(), R.color.text_lightgray));
            commentCountView.setTextColorResource(R.color.text_lightgray);
        }

        titleView.setText(feedItem.getStrippedTitle());

        FeedSectionLink authorSectionLink = feedItem.getAuthorSectionLink();
        String publisher;
        // The author link title is used unless it is null or contains a fixed host string; a
        // missing or empty result falls back to the item's host name, and an empty final value
        // hides the publisher view.
        if (authorSectionLink != null && authorSectionLink.title != null && !authorSectionLink.title.contains("cdn.newsreader.example")) {
            publisher = authorSectionLink.title;
        } else {
            publisher = null;
        }
        if (publisher == null || publisher.isEmpty()) {
            publisher = SectionCoverHelper.getHostName(feedItem);
        }

        if (publisher != null && !publisher.isEmpty()) {
            publisherView.setVisibility(VISIBLE);
            publisherView.setText(publisher);
        } else {
            publisherView.setVisibility(GONE);
        }

        updateSeparator();

        imageView.reset();
        Image image = feedItem.getAvailableImage();
        FlipUtils.bindChameleonChecked(topicFlipButton, image != null, false);
        if (image != null) {
            imageView.setVisibility(VISIBLE);
            // A "nocrop" hint switches the image to FIT_CENTER; the original size and a gray
            // placeholder are set before loading.
            if (image.getOriginal_hints() != null && image.getOriginal_hints().contains("nocrop")) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            imageView.setSourceSize(image.getOriginal_width(), image.getOriginal_height());
            ImageManager.ImageRequestBuilder builder = ImageManager.createRequestBuilder(getContext());
            builder.placeholder(R.color.lightgray_background);
            builder.load(image).into(imageView);
            FlipUtils.bindChameleonChecked(topicFlipButton, true, false);
        } else {
            // Without an image the image view is hidden, and a full-image row gets a black
            // background instead.
            imageView.setVisibility(GONE);
            if (imageMode == 1) {
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.true_black));
            }
        }
    }
}
