/*
 * Shows one feed item as an image filling the whole view, with the title, site name and an
 * attribution view stacked up from the bottom over a gradient, all in inverted colors. setItem
 * binds content only when both section and item are non-null. It must run before measuring,
 * because onMeasure may rebuild the attribution from the item. onMeasure swaps in a compact
 * attribution once the width drops under 300 dp, then sizes the text from the remaining height.
 * onLayout stacks attribution, site name and title upward from the bottom edge.
 */
package flipboard.gui.section.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.AttributionSmall;
import flipboard.gui.section.AttributionView;
import flipboard.gui.section.SectionCoverHelper;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.Section;
import flipboard.util.ImageManager;

public class ImageItemViewTablet extends ViewGroup implements SectionItem, View.OnClickListener, View.OnLongClickListener {
    private FeedItem item;
    private AttributionView attribution;
    private FLMediaView image;
    private FLStaticTextView title;
    private FLTextView siteAttribution;
    private View gradient;
    private ImageButton videoIndicator;
    private Section section;
    /**
     * Set once the compact attribution has replaced the inflated one, so the swap happens at most
     * once per view.
     */
    private boolean attributionSmall;

    /**
     * The field initializer runs after the super constructor, so resources are already available
     * here.
     */
    private final int itemSpaceMini = getResources().getDimensionPixelSize(R.dimen.item_space_mini);

    public ImageItemViewTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        // A null section or item leaves every child untouched, including title and site-name
        // visibility.
        if (section != null && item != null) {
            this.item = item;
            this.section = section;
            setTag(item);
            if (item.isVideo()) {
                videoIndicator = new ImageButton(getContext());
                videoIndicator.setBackground(null);
                videoIndicator.setImageResource(R.drawable.video_indicator);
                // Each call with a video item adds a new indicator. Its click goes to a listener
                // built from the item's inline H264 video item and its H264-or-YouTube video item.
                videoIndicator.setOnClickListener(new VideoIndicatorClickListener(this, item, section, item.getInlineH264VideoItem(), item.getInlineH264OrYoutubeVideoItem()));
                addView(videoIndicator);
            }
            Image img = (item.getAvailableImage());
            if (img != null) {
                ImageManager.ImageRequestBuilder imageRequestBuilder = ImageManager.createRequestBuilder(getContext());
                imageRequestBuilder.placeholder(R.color.gray_dark);
                imageRequestBuilder.load(img).into(image);
            } else {
                image.setImageResource(R.color.gray_dark);
            }

            // The title falls back from the stripped title to the cover helper's headline, and is
            // hidden when both are null.
            String strippedTitle = item.getStrippedTitle();
            if (strippedTitle != null) {
                title.setText(strippedTitle);
            } else if (SectionCoverHelper.getHeadline(item) != null) {
                title.setText(SectionCoverHelper.getHeadline(item));
            } else {
                title.setVisibility(View.GONE);
            }

            // A present host name is shown and made clickable; otherwise the row is hidden, so
            // measure and layout skip it.
            String siteName = SectionCoverHelper.getHostName(item);
            if (siteName != null) {
                siteAttribution.setVisibility(View.VISIBLE);
                siteAttribution.setText(siteName);
                siteAttribution.setOnClickListener(new SiteAttributionClickListener(this, item));
            } else {
                siteAttribution.setVisibility(View.GONE);
            }

            attribution.bind(section, item);
        }
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public void onClick(View v) {
        performClick();
    }

    @Override
    protected void onFinishInflate() {
        // The context must be an Activity, or the cast below throws ClassCastException.
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
        image = (FLMediaView) findViewById(R.id.image);
        image.setOnClickListener(this);
        image.setOnLongClickListener(this);
        title = (FLStaticTextView) findViewById(R.id.title);
        siteAttribution = ((FLTextView) findViewById(R.id.item_image_tablet_site_attribution));
        attribution = (AttributionView) findViewById(R.id.attribution);
        gradient = findViewById(R.id.gradient);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        // Measured from the view's top to the bottom padding line, so the attribution ends
        // itemSpaceMini above the bottom padding.
        int height = bottom - top - getPaddingBottom();

        //Layout full bleed image
        image.layout(x, y, x + image.getMeasuredWidth(), y + image.getMeasuredHeight());

        //Layout attribution
        x = x + itemSpaceMini;
        y = height - itemSpaceMini;
        attribution.layout(x, y - attribution.getMeasuredHeight(), x + attribution.getMeasuredWidth(), y);

        //Layout text
        x = x + itemSpaceMini;
        // Text is indented one more itemSpaceMini than the attribution and stacked upward. The
        // site name sits directly above the attribution, and the title sits above the site name,
        // or above the attribution when the site name is hidden.
        y = y - attribution.getMeasuredHeight();
        if (siteAttribution.getVisibility() == View.VISIBLE) {
            siteAttribution.layout(x, y - siteAttribution.getMeasuredHeight(),
                                   x + siteAttribution.getMeasuredWidth(), y);
            y = y - siteAttribution.getMeasuredHeight();
        }
        if (title.getVisibility() == View.VISIBLE) {
            title.layout(x, y - title.getMeasuredHeight(), x + title.getMeasuredWidth(), y);
        }

        // The gradient is pinned to the image's bottom edge, and the indicator is centered on the
        // image using the image width from 0.
        if (gradient.getVisibility() == View.VISIBLE) {
            gradient.layout(0, image.getBottom() - gradient.getMeasuredHeight(), gradient.getMeasuredWidth(),
                            image.getBottom());
        }
        if (videoIndicator != null) {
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

        float pixelDensity = getResources().getDisplayMetrics().density;
        // Example: 540 pixels at density 2.0 is 270 dp, below 300, so the inflated attribution is
        // replaced by a compact one with the same id, bound to the primary item. Later, wider
        // measures keep the compact one.
        if (((int) (width / pixelDensity)) < 300 && !attributionSmall) {
            removeView((View) attribution);
            attribution = new AttributionSmall(getContext());
            attribution.setId(R.id.attribution);
            attribution.bind(section, item.getPrimaryItem());
            addView((View) attribution);
            attributionSmall = true;
        }

        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        int textWidth = contentWidth - (itemSpaceMini * 2);
        // The text height budget takes the bottom padding off the inner height twice; the site
        // name's measured height is subtracted before the title is measured.
        int textHeight = contentHeight - getPaddingBottom() * 2;

        // The attribution always uses inverted colors because it sits over the image.
        attribution.setInverted(true);

        image.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                      MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));

        attribution.measure(MeasureSpec.makeMeasureSpec(contentWidth - (itemSpaceMini * 2), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(contentHeight - (itemSpaceMini * 2), MeasureSpec.AT_MOST));
        if (siteAttribution.getVisibility() == View.VISIBLE) {
            siteAttribution.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(textHeight, MeasureSpec.AT_MOST));
            textHeight = textHeight - siteAttribution.getMeasuredHeight();
        }
        if(title.getVisibility() == View.VISIBLE) {
            title.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST),
                          MeasureSpec.makeMeasureSpec(textHeight, MeasureSpec.AT_MOST));

            // The gradient is measured only when the title is visible, at 1.5 times the combined
            // heights of attribution, site name and title; for example, 60, 30 and 90 pixels give
            // 270.
            gradient.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    (int) (1.5 * (attribution.getMeasuredHeight() +
                                  siteAttribution.getMeasuredHeight() +
                                  title.getMeasuredHeight())),
                    MeasureSpec.EXACTLY));
        }
        if (videoIndicator != null) {
            videoIndicator.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST),
                                   MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST));
        }


        setMeasuredDimension(width, height);
    }

    /**
     * This view has no action bar; action click listeners are ignored, and setTopOffset ignores
     * its offset and returns false.
     */
    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public void setActionClickListener(int i, OnClickListener onClickListener) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean setTopOffset(int offset) {
        return false;
    }
}
