/*
 * Shows a status post with its text, an optional quotation image and an item action bar at the
 * bottom. onMeasure measures the action bar first. It then picks a large, normal or small text
 * size by comparing the area the text needs with the area that remains, and caps the text's lines
 * to fit. The quotation image is shown only if it and the comment-box decoration fit in the space
 * left over. onLayout puts the text under the image, or without the image centres it vertically.
 * setTopOffset shifts the content down and shrinks the measured height.
 */
package flipboard.gui.section.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.FloaterLayout;
import flipboard.gui.section.ItemActionBar;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.FLTextUtil;
import flipboard.util.Logger;

public class StatusItemView extends FloaterLayout implements SectionItem {

    private FeedItem item;

    private FLTextView statusText;
    private ItemActionBar actionBar;
    private ImageView quotationView;

    private int topOffset = 0;

    public StatusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
    }

    private void setTextSizes(int px) {
        statusText.setBounds(0, px);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;

        // A non-status item is still stored, but the view is left untagged and unbound.
        if (!item.isStatus()) {
            Logger.MAIN.warn("StatusItemView got a FeedItem that is not a status: %s", item);
            return;
        }
        setTag(item);

        FeedItem statusItem = item.findOriginal();
        String statusString = statusItem.getPlainText();
        // An empty status that has URLs shows its first URL instead.
        if (TextUtils.isEmpty(statusString) && (statusItem.getUrls() != null && !statusItem.getUrls().isEmpty())) {
            statusString = statusItem.getUrls().get(0);
        }

        CharSequence spannable = FLTextUtil.buildText(statusString, statusItem.getSectionLinks(), section, item.getFlintAd(), "layout", ContextCompat.getColor(getContext(), R.color.gray_dark),
                FlipboardManager.getInstance().getBoldSerifTypeface());
        statusText.setText(spannable);

        actionBar.bind(section, item);
    }

    public View getActionView(int index) {
        switch (index) {
        case 0:
            // Only index 0 maps to a view, the action bar's flip container when it is visible; any
            // other index gives null, and setActionClickListener then drops the listener.
            return actionBar.getFlipContainerIfVisible(index);
        }
        return null;
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public void setActionClickListener(int index, OnClickListener listener) {
        View rv = getActionView(index);
        if (rv != null) rv.setOnClickListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ((Activity) getContext()).registerForContextMenu(this);

        statusText = (FLTextView) findViewById(R.id.status_text);
        actionBar = (ItemActionBar) findViewById(R.id.status_item_item_action_bar);
        quotationView = (ImageView) findViewById(R.id.status_quotation);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        int height = b - t;
        int bottom = height - getPaddingBottom();
        int top = topOffset + getPaddingTop();

        // layout quote
        int textGap;

        // Visibility is set in onMeasure. Without the image, the gap is half the full view height
        // left after the text and bar with their margins. For example, a 1000 px view with 300 px
        // text and a 200 px bar gives (1000 - 500) / 2 = 250.
        if (quotationView.getVisibility() != GONE) {
            FloaterLayout.layoutTop(quotationView, top, left, right, Gravity.START);
            textGap = top + FloaterLayout.getHeightWithMargins(quotationView);
        } else {
            // Center the text and action bar vertically
            textGap = (height - (FloaterLayout.getHeightWithMargins(statusText)
                    + FloaterLayout.getHeightWithMargins(actionBar))) / 2;
        }

        FloaterLayout.layoutTop(statusText, textGap, left, right, Gravity.START);
        FloaterLayout.layoutBottom(actionBar, bottom, left, right, Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = MeasureSpec.getSize(widthMeasureSpec);
        w = w - getPaddingLeft() - getPaddingRight();
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Both sizes exclude padding, and the height also excludes topOffset.
        h = h - topOffset - getPaddingTop() - getPaddingBottom();

        // The bar gets the full width and at most the available height. The decoration is switched
        // back on each pass and may be turned off again at the end.
        actionBar.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
        actionBar.setShowCommentBoxDecoration(true);

        int remainingHeight = Math.max(h - actionBar.getMeasuredHeight(), 0);

        float density = getResources().getDisplayMetrics().density;
        float widthDp = w / density;

        // This reads the bound item, so setItem must be called before measurement.
        String statusString = item.findOriginal().getPlainText();
        int largeArea = 0;
        int normalArea = 0;
        if (statusString != null) {
            int textSizeLarge = FlipboardManager.getInstance().getResources2()
                    .getDimensionPixelSize(R.dimen.section_status_text_large);
            textSizeLarge = (int) (textSizeLarge / density);
            int textSizeNormal = FlipboardManager.getInstance().getResources2()
                    .getDimensionPixelSize(R.dimen.section_status_text_normal);
            textSizeNormal = (int) (textSizeNormal / density);
            // The estimate assumes a line holds width / textSize / 0.8 characters, all in dp. For
            // example, 400 dp width and a 20 dp large size give 25 characters per line, so 100
            // characters estimate 4 lines. When scaledDensity equals density, the large area is 4
            // * 400 * 20 = 32000.
            int approximateLinesLarge = (int) Math.ceil(
                    (float) (statusString.length()) / (int) ((widthDp / (float) textSizeLarge) / 0.8F));
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            largeArea = (int) (approximateLinesLarge * widthDp * textSizeLarge * dm.scaledDensity / density);
            int minHeightNormal = (int) Math.ceil((float) (statusString.length()) /
                    (int) (widthDp / (float) textSizeNormal / 0.8F));
            normalArea = (int) (widthDp * minHeightNormal * textSizeNormal * dm.scaledDensity / density);
        }

        // Available area in dp squared. Large text needs at least the large estimate and more than
        // 160000. For example, 800 px left at density 2 on a 400 dp width gives exactly 160000, so
        // it falls to the normal check. A null status leaves both estimates at 0, so the result is
        // large above 160000 and normal otherwise.
        float statusArea = remainingHeight / density * widthDp;
        if (statusArea >= largeArea && statusArea > 160000) {
            setTextSizes(getResources().getDimensionPixelSize(R.dimen.section_status_text_large));
        } else if (statusArea >= normalArea) {
            setTextSizes(getResources().getDimensionPixelSize(R.dimen.section_status_text_normal));
        } else {
            setTextSizes(getResources().getDimensionPixelSize(R.dimen.section_status_text_small));
        }

        // Measure the text so that we know how much height it takes and set max lines appropriately.
        Paint.FontMetrics textFontMetrics = statusText.getPaint().getFontMetrics();
        float lineHeightPixels = textFontMetrics.bottom - textFontMetrics.top;
        float lineHeightMultiplier = statusText.getLineSpacingMultiplier();
        float lineHeightSpacing = statusText.getLineSpacingExtra();
        float lineHeight = lineHeightPixels * lineHeightMultiplier + lineHeightSpacing;
        // Lines that fit the remaining height, rounded down; for example, 600 px and a 40 px line
        // height give 15.
        int maxLines = (int) Math.floor(remainingHeight / lineHeight);
        statusText.setMaxLines(maxLines);
        measureChildView(statusText, widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.AT_MOST));

        int freeSpace = remainingHeight - FloaterLayout.getHeightWithMargins(statusText);
        // The image is made visible and measured on every pass, so it gets a fresh chance to fit.
        quotationView.setVisibility(VISIBLE);
        measureChildView(quotationView, widthMeasureSpec, heightMeasureSpec);
        // When the image and the comment-box decoration with margins exceed the space under the
        // text, both are dropped together.
        if (FloaterLayout.getHeightWithMargins(quotationView) + FloaterLayout.getHeightWithMargins(actionBar.getCommentBoxDecorationView()) > freeSpace) {
            quotationView.setVisibility(GONE);
            actionBar.setShowCommentBoxDecoration(false);
        }
    }

    @Override
    public boolean setTopOffset(int top) {
        // Stored for the next measure and layout; returning true reports that the offset was
        // taken.
        topOffset = top;
        return true;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }
}
