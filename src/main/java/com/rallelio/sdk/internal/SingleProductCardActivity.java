/*
 * Shows a card for one product. intentForPromotion packs meta info, the product and a footer into
 * the launching intent, and bind unpacks them into an image carousel with a page indicator, title,
 * subtitle, description and a one-line footer. Tapping the footer performs the link's action under
 * the card-tapped event and finishes the activity. The footer is bound in bind and again in
 * onAssetsReady, and its icon is added to the assets the base class collects.
 */
package com.rallelio.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.rallelio.sdk.R;
import com.rallelio.sdk.internal.functional.Pair;
import com.rallelio.sdk.internal.models.Asset;
import com.rallelio.sdk.internal.models.Footer;
import com.rallelio.sdk.internal.models.MetaInfo;
import com.rallelio.sdk.internal.models.Product;
import com.rallelio.sdk.internal.util.Arrays;
import com.rallelio.sdk.internal.util.ButtonLog;
import com.rallelio.sdk.internal.util.Receiver;
import com.rallelio.sdk.internal.views.ImageLoadingAdapter;
import com.rallelio.sdk.internal.views.OneLineInventoryView;
import com.rallelio.sdk.internal.views.PagerIndicator;
import com.rallelio.sdk.models.Link;

import java.util.Collections;
import java.util.List;

/**
 * Displays a promotion consisting of a single product.
 */
public class SingleProductCardActivity extends BaseCardActivity {

    public static final String EXTRA_PRODUCT = "product";

    private ViewPager mCarousel;
    private Footer mFooter;
    private ImageLoadingAdapter mImageAdapter;
    private Product mProduct;

    /**
     * Both footer bindings share this listener. execute receives this activity before finish
     * closes it.
     */
    final Receiver<Link> mOnClickListener = new Receiver<Link>() {
        @Override
        public void receive(Link link) {
            new ActionPerformer(getMetaInfo(), link)
                    .withEvent("btn:inventory-preview-card-tapped")
                    .execute(SingleProductCardActivity.this);

            finish();
        }
    };

    private void bindFooter() {
        OneLineInventoryView footerView = (OneLineInventoryView) findViewById(R.id.promo_footer);
        // Runs from bind and again from onAssetsReady, which repeats setFooter with the same
        // footer and listener.
        footerView.setFooter(mFooter, mOnClickListener);
    }

    public static Intent intentForPromotion(Context context, MetaInfo metaInfo, Product product, Footer footer) {
        final Intent intent = new Intent(context, SingleProductCardActivity.class);
        // The "product" and "footer" extras are read back in bind under the same keys.
        intent.putExtra("meta_info", metaInfo);
        intent.putExtra(EXTRA_PRODUCT, product);
        intent.putExtra("footer", footer);
        return intent;
    }

    @Override
    public void bind(MetaInfo info) {
        // bind must run before collectAssets or onAssetsReady, because both use mFooter, which is
        // only set here.
        mProduct = getIntent().getParcelableExtra(EXTRA_PRODUCT);
        mFooter = getIntent().getParcelableExtra("footer");

        // Setup Carousel Pager
        mCarousel = (ViewPager) findViewById(R.id.promo_carousel);
        // shouldPadImages tells the adapter whether to pad the carousel images.
        mImageAdapter = new ImageLoadingAdapter(getButton().getImageLoader(), mProduct.getImages(), mProduct.shouldPadImages());
        mCarousel.setAdapter(mImageAdapter);

        bindFooter();

        // Set text fields
        setText(R.id.promo_product_title, mProduct.getTitle());
        setText(R.id.promo_product_subtitle, mProduct.getSubtitle());
        setText(R.id.promo_product_description, mProduct.getDescription());

        PagerIndicator indicator = (PagerIndicator) findViewById(R.id.promo_page_indicator);
        indicator.setPager(mCarousel);
    }

    @Override
    public List<Asset> collectAssets() {
        List<Asset> assets = super.collectAssets();

        // addIfNotNull leaves the list unchanged when the footer has no icon.
        Arrays.addIfNotNull(assets, mFooter.getIcon());

        return assets;
    }

    @Override
    protected List<Pair<String, String>> getCardSpecificEventProperties() {
        // This card adds no extra properties to its events.
        return Collections.emptyList();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.btn_promotion_card_product;
    }

    @Override
    public boolean shouldBindAndShowContent(MetaInfo info) {
        // Content is always bound and shown, whatever the meta info holds.
        return true;
    }

    @Override
    public void onAssetsReady() {
        bindFooter();
    }

    @Override
    protected String getCardViewedEvent() {
        return "btn:inventory-preview-card-displayed";
    }

    @Override
    protected String getCardDismissedEvent() {
        return "btn:inventory-preview-card-dismissed";
    }

    @Override
    protected void onStart() {
        // The log line is written only while the viewed event has not been tracked yet, and before
        // the base onStart runs.
        if (!mDidTrackViewed) {
            ButtonLog.visibleFormat("Product Card presented: (Action ID: %s)", getPromotionId());
        }
        super.onStart();
    }

}
