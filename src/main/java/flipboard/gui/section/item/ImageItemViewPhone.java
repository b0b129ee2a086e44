/*
 * Shows one feed item as a card: its image, an optional video indicator centered on the image, a
 * topic tag, an attribution row, and an item action bar pinned to the bottom. setItem binds the
 * item and section. It must run after inflation, which looks up the children, and before
 * measuring, because onMeasure reads the item's image size. onMeasure decides whether the image is
 * large. That sets the largeImage flag, which onLayout and hasActionBar read, and switches the
 * action bar and attribution to white text over a gradient. setInverted and setIsFullBleed feed
 * the same decision and take effect on the next measure.
 */
package flipboard.gui.section.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.R;
import app.util.DisplayUtils;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.gui.TopicTagView;
import flipboard.gui.section.ItemActionBar;
import flipboard.gui.section.SectionCoverHelper;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.FLTextUtil;
import flipboard.util.ImageManager;

public class ImageItemViewPhone extends ViewGroup implements SectionItem, View.OnClickListener, View.OnLongClickListener {
    private FeedItem item;
    private ItemActionBar actionBar;
    private FLMediaView image;
    private View gradient;
    private TopicTagView topicTag;
    private LinearLayout attributionWrapper;
    private FLMediaView serviceIcon;
    private FLTextView attributionText;
    private ImageButton videoIndicator;
    private Section section;

    /**
     * Left inset of the topic tag; item_space and action_bar_height are read later, in
     * onFinishInflate.
     */
    private final int itemSpaceMini;
    private int itemSpace;
    private int actionBarHeight;
    /**
     * Recomputed on every measure. It is true when fullBleed is set or the image is not much wider
     * than the view, and then the image fills the whole view.
     */
    private boolean largeImage;
    /**
     * Requested inversion; onMeasure also inverts whenever largeImage is true, so this only
     * changes small-image cards.
     */
    private boolean inverted;
    /**
     * Forces the large-image path in onMeasure; in the small-image layout it would also push the
     * image down by the action bar height.
     */
    private boolean fullBleed;

    public ImageItemViewPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemSpaceMini = getResources().getDimensionPixelSize(R.dimen.item_space_mini);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        this.section = section;
        setTag(item);
        // Each call with a video item creates and adds a new indicator, which onMeasure and
        // onLayout center over the image; its click is forwarded to this view's own click
        // handling.
        if (item.isVideo()) {
            videoIndicator = new ImageButton(getContext());
            videoIndicator.setBackground(null);
            videoIndicator.setImageResource(R.drawable.video_indicator);
            videoIndicator.setOnClickListener(this);
            addView(videoIndicator);
        }
        Image image = (item.getAvailableImage());
        if (image != null) {
            ImageManager.ImageRequestBuilder imageRequestBuilder = ImageManager.createRequestBuilder(getContext());
            imageRequestBuilder.placeholder(R.color.gray_dark);
            imageRequestBuilder.load(image).into(this.image);

            // When the video's image has no positive original width or height, the media view is
            // given a fixed 1280 by 720 source size instead.
            if (item.isVideo() && (image.getOriginal_width() <= 0 || image.getOriginal_height() <= 0)) {
                this.image.setSourceSize(1280, 720);
            }
        } else {
            this.image.setImageResource(R.color.gray_dark);
        }
        actionBar.bind(section, item);

        // For a retweet-text item, the original's plain text becomes the action bar caption, and
        // only when it is non-empty; the attribution text is not set. Other items get the built
        // attribution line.
        if(item.getPrimaryItem().isRetweetText()) {
            String text = item.getPrimaryItem().findOriginal().getPlainText();
            if (!TextUtils.isEmpty(text)) {
                actionBar.setCaptionText(text);
            }
        } else {
            attributionText.setText(buildAttribution(item));
        }
        FeedSectionLink topicLink = item.getTopicSectionLink();
        if (topicLink == null || TextUtils.isEmpty(topicLink.title)) {
            topicTag.setVisibility(View.GONE);
        } else {
            topicTag.bind(section, item, topicLink);
            topicTag.setVisibility(View.VISIBLE);
        }
        // Selected is set whether or not the tag is shown.
        topicTag.setSelected(true);

        FeedItem original = item.getPrimaryItem().findOriginal();
        ConfigService service = FlipboardManager.getInstance().getConfigService(original.socialServiceName());
        // The service icon shows only when a config service exists for the original's social
        // service name and has an icon, and the original's service is neither twitter nor
        // googlereader.
        boolean showService = service != null &&
                              ! "twitter".equals(original.getService()) &&
                              ! "googlereader".equals(original.getService()) &&
                              service.getIcon() != null;

        if (showService) {
            ImageManager.createRequestBuilder(getContext())
                    .load(service.getIcon())
                    .into(serviceIcon);
            serviceIcon.setVisibility(View.VISIBLE);
        } else {
            serviceIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public void onClick(View v) {
        // Clicks on the image and on the video indicator are re-raised as clicks on this whole
        // view, so the item view's own listener receives them.
        performClick();
    }

    @Override
    protected void onFinishInflate() {
        // The context must be an Activity, or the cast below throws ClassCastException; this view
        // is registered for the long-press context menu.
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
        image = (FLMediaView) findViewById(R.id.image);
        image.setOnClickListener(this);
        image.setOnLongClickListener(this);
        itemSpace = getResources().getDimensionPixelSize(R.dimen.item_space);
        gradient = findViewById(R.id.gradient_bottom);
        actionBar = (ItemActionBar) findViewById(R.id.item_action_bar);
        topicTag = (TopicTagView) findViewById(R.id.item_image_phone_topic_tag);
        attributionWrapper = (LinearLayout) findViewById(R.id.item_image_phone_attribution_wrapper);
        serviceIcon = (FLMediaView) findViewById(R.id.item_image_phone_service_icon);
        attributionText = (FLTextView) findViewById(R.id.item_image_phone_attribution_text);
        actionBarHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Inner height. The action bar sits at its bottom and the attribution row directly above
        // it; bottomLimit is the top of that row.
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        int y = getPaddingTop();

        int targetY = height - actionBar.getMeasuredHeight();
        actionBar.layout(0, targetY, actionBar.getMeasuredWidth(), targetY + actionBar.getMeasuredHeight());
        attributionWrapper.layout(0, targetY - attributionWrapper.getMeasuredHeight(), attributionWrapper.getMeasuredWidth(), targetY);

        int bottomLimit = (targetY - attributionWrapper.getMeasuredHeight());
        if (!largeImage) {
            // A small image is centered between the top (moved down by the action bar height when
            // full bleed) and itemSpace above the attribution row, but never above y. Example: y
            // 0, bottomLimit 800, itemSpace 20, image 400 high gives 390 minus 200, so the image
            // spans 190 to 590.
            y = fullBleed ? y + actionBarHeight : y;
            int imageTargetY = y + (bottomLimit - itemSpace - y) / 2;
            imageTargetY -= image.getMeasuredHeight() / 2;
            int imageTop = Math.max(imageTargetY, y);
            image.layout(x, imageTop, x + image.getMeasuredWidth(), imageTop + image.getMeasuredHeight());
            if (topicTag.getVisibility() != View.GONE) {
                // The tag's bottom is itemSpace above the image's bottom edge, so the tag overlays
                // the image; in the example above its bottom is at 570.
                bottomLimit = (imageTop + image.getMeasuredHeight()) - itemSpace;
                topicTag.layout(itemSpaceMini, bottomLimit - topicTag.getMeasuredHeight(),
                                itemSpaceMini + topicTag.getMeasuredWidth(), bottomLimit);
            }
        } else {
            // A large image starts at the padding corner at full measured size; the tag then sits
            // itemSpace above the attribution row.
            image.layout(x, y, x + image.getMeasuredWidth(), y + image.getMeasuredHeight());

            if (topicTag.getVisibility() != View.GONE) {
                bottomLimit -= itemSpace;
                topicTag.layout(itemSpaceMini, bottomLimit - topicTag.getMeasuredHeight(),
                                itemSpaceMini + topicTag.getMeasuredWidth(), bottomLimit);
            }
        }
        // The gradient hugs the image's bottom edge; onMeasure makes it visible only for large
        // images.
        if (gradient.getVisibility() == View.VISIBLE) {
            gradient.layout(0, image.getBottom() - gradient.getMeasuredHeight(), gradient.getMeasuredWidth(),
                            image.getBottom());
        }
        if (videoIndicator != null) {
            // The indicator is centered over the image; x is taken from 0 using the image width,
            // not from the image's left edge.
            int videoIndicatorX = (image.getMeasuredWidth() / 2) - videoIndicator.getMeasuredWidth() / 2;
            int videoIndicatorY =
                    image.getTop() + (image.getMeasuredHeight() / 2) - videoIndicator.getMeasuredHeight() / 2;
            videoIndicator.layout(videoIndicatorX, videoIndicatorY, videoIndicatorX + videoIndicator.getMeasuredWidth(),
                                  videoIndicatorY + videoIndicator.getMeasuredHeight());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return performLongClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int availableWidth = width - getPaddingLeft() - getPaddingRight();
        int availableHeight = height - getPaddingTop() - getPaddingBottom();
        // The action bar gets the full width and at most the full height. The attribution row uses
        // the parent's specs. Both heights feed the small-image height budget and the layout.
        actionBar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        measureChild(attributionWrapper, widthMeasureSpec, heightMeasureSpec);

        float viewAspect = width / (float) height;
        Image img = item.getAvailableImage();
        if (img != null) {
            // The aspects are compared without an absolute value, so any image narrower than the
            // view counts as large. Example: a 1080 by 1920 view has aspect 0.5625; an 800 by 1000
            // image (0.8) differs by 0.2375 and is large, while 1000 by 1000 (1.0, difference
            // 0.4375) is not. A zero original height gives infinity or NaN, and either leaves it
            // not large unless fullBleed is set.
            float imageAspect = img.getOriginal_width() / (float) img.getOriginal_height();
            largeImage = fullBleed || (imageAspect - viewAspect) < 0.4f;
        } else {
            largeImage = false;
        }

        // This local shadows the field: a large image always gets white text and a tinted span,
        // and otherwise the field decides.
        boolean inverted = largeImage || this.inverted;
        actionBar.setInverted(inverted);
        attributionText.setSpanTint(inverted);
        attributionText.setTextColor(inverted ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.text_black));

        if (largeImage) {
            // A large image is forced to the exact inner size and gets a gradient 1.5 times the
            // action bar height, for example 150 pixels for a 100-pixel bar.
            image.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY));
            gradient.setVisibility(View.VISIBLE);
            gradient.measure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec((int) (1.5 * actionBar.getMeasuredHeight()), MeasureSpec.EXACTLY));
        } else {
            // A small image may use the height left after the action bar, the attribution row and
            // itemSpace. If it measures to zero under AT_MOST, it is measured again with EXACTLY
            // so it fills that height.
            int maxImageHeight = availableHeight - actionBar.getMeasuredHeight() - attributionWrapper.getMeasuredHeight() - itemSpace;
            image.measure(widthMeasureSpec,
                          MeasureSpec.makeMeasureSpec(
                                  maxImageHeight,
                                  MeasureSpec.AT_MOST));
            if (image.getMeasuredHeight() == 0) {
                image.measure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(maxImageHeight, MeasureSpec.EXACTLY));
            }
            gradient.setVisibility(View.GONE);
        }
        // The tag is measured only when VISIBLE, at most the full width and with unbounded height.
        if (topicTag.getVisibility() == View.VISIBLE) {
            topicTag.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                              MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
        }

        if (videoIndicator != null) {
            videoIndicator.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
                                   MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST));
        }
        setMeasuredDimension(width, height);
    }

    /**
     * This setter does not request layout; the value is read on the next measure pass.
     */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setIsFullBleed(boolean fullBleed) {
        this.fullBleed = fullBleed;
    }

    /**
     * Joins the headline (stripped title, else the cover helper's headline), the action text for
     * the original item, and the host name. The inline separator goes before each later part only
     * when the builder already holds text. The separator after the headline is appended before
     * checking whether action text exists.
     */
    private CharSequence buildAttribution(FeedItem item) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String headline = item.getStrippedTitle();

        if(headline == null) {
            headline = SectionCoverHelper.getHeadline(item);
        }
        if (!TextUtils.isEmpty(headline)) {
            builder.append(headline);
        }

        FeedItem primaryItem = item.getPrimaryItem();
        FeedItem original = primaryItem.findOriginal();

        if(!TextUtils.isEmpty(builder)) {
            builder.append(getResources().getText(R.string.attribution_inline_activity_separator));
        }
        CharSequence actionText = FLTextUtil.buildActionText(original, section, "detail");
        if(actionText != null) {
            builder.append(actionText);
        }

        String source = SectionCoverHelper.getHostName(item);

        if (!TextUtils.isEmpty(source)) {
            if(!TextUtils.isEmpty(builder)) {
                builder.append(getResources().getText(R.string.attribution_inline_activity_separator));
            }
            builder.append(source);
        }
        return builder;
    }

    /**
     * Only index 0 is handled, and only when the action bar's flip container is visible; other
     * indexes do nothing.
     */
    @Override
    public void setActionClickListener(int i, OnClickListener onClickListener) {
        if (i == 0) {
            View actionItem = actionBar.getFlipContainerIfVisible(i);
            if (actionItem != null) {
                actionItem.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Predicts whether an image suits a view whose size is given as fractions of the screen.
     * Density divides both sides and cancels out, and here the absolute difference is used.
     * Example: width 1 and height 0.5 on a 1080 by 1920 screen give 1080 / 960 = 1.125, so an
     * image with aspect 1.5 differs by 0.375 and matches.
     */
    public static boolean matchesAspectRatio(FeedItem item, float width, float height) {
        Image img = item.getAvailableImage();
        if (img != null) {
            float imageAspect = img.aspectRatio();
            FlipboardManager flipboardManager = FlipboardManager.getInstance();
            float density = flipboardManager.getResources2().getDisplayMetrics().density;
            float viewAspect = (DisplayUtils.getScreenWidth() * width) / density / (DisplayUtils.getScreenHeight() * height / density);
            if (Math.abs(imageAspect - viewAspect) < 0.4f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reflects the last measure pass, so it is false before the first one.
     */
    @Override
    public boolean hasActionBar() {
        return largeImage;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The offset is ignored and true is always returned.
     */
    @Override
    public boolean setTopOffset(int offset) {
        return true;
    }
}
