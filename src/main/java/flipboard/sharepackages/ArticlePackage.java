/*
 * Renders an article as an off-screen share card. bindItem fills in the title and publisher, hides
 * the logo when asked, and then either starts loading the item's image into the background or
 * switches to a flat fallback style. applyLayout measures the card at a fixed 500 pixel width,
 * lays it out, and emits the view once on readySubject before completing it, which tells
 * subscribers the card can be drawn. Only the fallback branch calls applyLayout here; the image
 * branch hands the load to ArticleImageLoadObserver.
 */
package flipboard.sharepackages;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.gui.section.SectionCoverHelper;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.Section;
import flipboard.util.ImageManager;

/**
 *  Share image view for an article.
 */
public final class ArticlePackage extends PackageArticleView {

    protected FLMediaView backgroundImage;
    private ImageView logo;
    private LinearLayout textContainer;
    private FLTextView titleView;
    private FLTextView publisherView;
    private FLTextView attributionView;

    public ArticlePackage(Context context) {
        super(context);
    }

    public ArticlePackage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticlePackage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public ArticlePackage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The views are looked up in onFinishInflate, so bindItem must run after inflation or the
     * fields are still null.
     */
    @Override
    public void bindItem(Section section, FeedItem item, boolean includeLogo) {
        super.bindItem(section, item, includeLogo);
        titleView.setText(item.getTitle());
        String hostname = SectionCoverHelper.getHostName(item);
        // With no host name, the publisher line is removed rather than left blank.
        if (hostname != null) {
            publisherView.setText(hostname);
        } else {
            publisherView.setVisibility(View.GONE);
        }

        // The logo is only ever hidden here, never shown, so when it is visible that comes from
        // the layout.
        if (!includeLogo) {
            logo.setVisibility(View.GONE);
        }

        Image image = item.getAvailableImage();
        // The image background is used only when an image exists and isFlipmagItem is true; every
        // other case gets the fallback style.
        if (image != null && item.isFlipmagItem()) {
            int color = ContextCompat.getColor(getContext(), R.color.gradient_base);
            Drawable gradientDrawable = SectionCoverHelper.getGradientDrawable(color, 0x08, 0x50);
            this.textContainer.setBackground(gradientDrawable);
            // 500 matches the width applyLayout measures the card at.
            int maxWidth = 500;
            // height follows the package's aspect ratio
            int maxHeight = (int) ((float) maxWidth / aspectRatio);
            // maxHeight follows aspectRatio: with an aspectRatio of 1.25, 500 / 1.25 requests a
            // 500 by 400 bitmap.
            ImageManager.createRequestBuilder(this.getContext())
                    .load(image)
                    .bitmap(maxWidth, maxHeight)
                    .subscribe(new ArticleImageLoadObserver(this));
            // A darkening foreground sits over the image; showFallbackStyle clears it back to
            // null.
            this.backgroundImage.setForeground(ContextCompat.getDrawable(getContext(), R.color.image_foreground_darkening));
            if (image.getAttribution() != null) {
                this.attributionView.setText(image.getAttribution());
            } else {
                this.attributionView.setVisibility(View.GONE);
            }

        } else {
            showFallbackStyle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backgroundImage = (FLMediaView) findViewById(R.id.share_package_article_background_image);
        logo = (ImageView) findViewById(R.id.share_package_article_flipboard_logo);
        textContainer = (LinearLayout) findViewById(R.id.share_package_article_text_container);
        titleView = (FLTextView) findViewById(R.id.share_package_article_title);
        publisherView = (FLTextView) findViewById(R.id.share_package_article_publisher);
        attributionView = (FLTextView) findViewById(R.id.share_package_article_image_attribution);
    }

    void applyLayout() {
        // the card is drawn off screen: lay it out at the image's width before it is rendered
        measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // ViewToUriFunction sizes its bitmap from the measured size set here, and before measuring
        // that size is zero.
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Emitting and then completing gives readySubject's subscribers a single ready view.
        readySubject.onNext(this);
        readySubject.onComplete();
    }

    /**
     * Flat style: gray background, black title, publisher color, no attribution, then the card is
     * laid out and signalled ready right away.
     */
    void showFallbackStyle() {
        this.backgroundImage.setForeground(null);
        this.backgroundImage.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.gray_share_package));
        this.titleView.setTextColor(Color.BLACK);
        this.publisherView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.topic_tag_text));
        this.attributionView.setVisibility(View.GONE);
        applyLayout();
    }


}
