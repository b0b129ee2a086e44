/*
 * Inflates its own preview layout and shows a feed item's title, source domain and image. bind
 * loads the image's best-fit URL for the view's current measured size, and falls back to the
 * configured default magazine image when the item has no image or no URL comes back.
 */
package flipboard.gui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.resources.R;
import flipboard.model.FeedItem;
import flipboard.service.ConfigProvider;
import flipboard.util.ImageManager;

/**
 * Preview of an item with its image, title and source domain.
 */
public class SocialItemPreview extends FrameLayout {
    private FLMediaView image;
    private FLTextView titleView;
    private FLTextView sourceView;

    public SocialItemPreview(Context context) {
        super(context);
        inflateLayout();
    }

    public SocialItemPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public SocialItemPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    /**
     * Every constructor calls this: it inflates into this view and keeps the three child views.
     */
    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.social_item_preview, this);
        image = (FLMediaView) findViewById(R.id.preview_image);
        titleView = (FLTextView) findViewById(R.id.preview_title);
        sourceView = (FLTextView) findViewById(R.id.preview_source);
    }


    /**
     * Repeats the lookups once XML inflation finishes; findViewById returns the first descendant
     * with each id.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = (FLMediaView) findViewById(R.id.preview_image);
        titleView = (FLTextView) findViewById(R.id.preview_title);
        sourceView = (FLTextView) findViewById(R.id.preview_source);
    }

    /**
     * Shows the given item; does nothing for null.
     */
    public void bind(FeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        titleView.setText(feedItem.getTitle());
        sourceView.setText(feedItem.getSourceDomain());

        String imageUrl;
        // Fall back to the default magazine image when the item has no usable image
        if (feedItem.getAvailableImage() != null) {
            image.setVisibility(View.VISIBLE);
            // The URL is chosen for the measured size, which is 0 by 0 if bind runs before the
            // first measure; an empty result falls back to the default image.
            imageUrl = feedItem.getAvailableImage().getBestFitUrl(getMeasuredWidth(), getMeasuredHeight());
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = ConfigProvider.getConfigSetting().getDefaultMagazineImageURLString();
            }
        } else {
            imageUrl = ConfigProvider.getConfigSetting().getDefaultMagazineImageURLString();
        }
        ImageManager.createRequestBuilder(getContext()).load(imageUrl).into(image);
    }


}
