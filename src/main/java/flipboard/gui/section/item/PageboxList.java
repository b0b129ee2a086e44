/*
 * Shows a pagebox group as a vertical list: a background, a header holding either a logo or a
 * title, and one inflated row per item, all styled by the group's render hints. setItem must run
 * before setPagebox, because each row's item is compared with the current section's remote id to
 * bold the entry for that section. onMeasure stacks the header and rows and collapses the first
 * row that would overflow the padded height. onLayout stacks the rows again and stops at that
 * collapsed row, so only rows that fit are shown.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.resources.R;
import app.util.ColorUtils;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLStaticTextView;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.model.SidebarGroup;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class PageboxList extends ViewGroup implements PageboxAware {
    private FeedItem item;
    private View background;
    private View header;
    private View divider;
    private FLStaticTextView titleView;
    private ImageView logoView;
    /**
     * Row views in item order; the measure and layout passes walk this list rather than all
     * children.
     */
    private List<View> rows = new ArrayList(10);
    /**
     * Section from setItem; setPagebox dereferences it while styling rows.
     */
    private Section section;

    @Override
    public FeedItem getItem() {
        return this.item;
    }

    @Override
    public void setItem(Section section, FeedItem feedItem) {
        this.item = feedItem;
        this.section = section;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean setTopOffset(int offset) {
        return false;
    }

    @Override
    public void setActionClickListener(int action, OnClickListener onClickListener) {
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    public PageboxList(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.background = findViewById(R.id.background);
        this.header = findViewById(R.id.header);
        this.titleView = (FLStaticTextView) findViewById(R.id.title);
        this.logoView = (ImageView) findViewById(R.id.logo);
        this.divider = findViewById(R.id.divider);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int availableHeight = (height - getPaddingBottom()) - getPaddingTop();
        int unspecifiedSpec = MeasureSpec.makeMeasureSpec(0, 0);
        // The background takes the parent's own specs, and its measured width less the horizontal
        // padding fixes the exact width of the header and every row.
        this.background.measure(widthMeasureSpec, heightMeasureSpec);
        int rowWidthSpec = MeasureSpec.makeMeasureSpec((this.background.getMeasuredWidth() - getPaddingLeft()) - getPaddingRight(), 1073741824);
        // The header and rows are measured with an unspecified height (mode 0) so each reports its
        // natural height, and the running total starts with the header's.
        this.header.measure(rowWidthSpec, unspecifiedSpec);
        int measuredHeight = this.header.getMeasuredHeight();
        int index = 0;
        boolean overflowed = false;
        // Measuring ends after the first overflowing row. With 400 pixels available, an 80 pixel
        // header and 120 pixel rows, the totals are 200, 320 and 440, so the third row is
        // collapsed and later rows are not measured in this pass.
        while (index < this.rows.size() && !overflowed) {
            View view = this.rows.get(index);
            view.measure(rowWidthSpec, unspecifiedSpec);
            measuredHeight += view.getMeasuredHeight();
            overflowed = measuredHeight > availableHeight;
            if (overflowed) {
                // the first row that no longer fits is collapsed to zero size
                int zeroSpec = MeasureSpec.makeMeasureSpec(0, 1073741824);
                view.measure(zeroSpec, zeroSpec);
            }
            index++;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // Background and header both sit at the padded top-left corner; the rows start under the
        // header.
        this.background.layout(paddingLeft, paddingTop, this.background.getMeasuredWidth() + paddingLeft, this.background.getMeasuredHeight() + paddingTop);
        this.header.layout(paddingLeft, paddingTop, this.header.getMeasuredWidth() + paddingLeft, this.header.getMeasuredHeight() + paddingTop);
        int measuredHeight = this.header.getMeasuredHeight() + paddingTop;
        for (View view : this.rows) {
            // Returns at the first row with no height, which is the row collapsed in onMeasure, so
            // neither it nor any later row is laid out in this pass.
            if (view.getMeasuredHeight() <= 0) {
                return;
            }
            view.layout(paddingLeft, measuredHeight, view.getMeasuredWidth() + paddingLeft, view.getMeasuredHeight() + measuredHeight);
            measuredHeight += view.getMeasuredHeight();
        }
    }

    @Override
    public void setPagebox(SidebarGroup sidebarGroup) {
        SidebarGroup.RenderHints pageboxHints = sidebarGroup.getPageboxHints();
        // Each render hint is optional: a null colour leaves the view's default, and the colours
        // given go through parseColorOrBlack.
        if (pageboxHints.backgroundColor != null) {
            this.background.setBackgroundColor(ColorUtils.parseColorOrBlack(pageboxHints.backgroundColor));
        }
        Image logoImage = pageboxHints.logoImage;
        // A logo image replaces the text title by showing the logo and setting the title GONE (8);
        // without a logo the group title is used, tinted when a title colour is given.
        String image = logoImage != null ? logoImage.getImage() : null;
        if (image != null) {
            ImageManager.createRequestBuilder(getContext()).load(image).into(this.logoView);
            this.logoView.setVisibility(0);
            this.titleView.setVisibility(8);
        } else {
            this.titleView.setText(sidebarGroup.title);
            if (pageboxHints.titleColor != null) {
                this.titleView.setTextColor(ColorUtils.parseColorOrBlack(pageboxHints.titleColor));
            }
        }
        if (pageboxHints.dividerColor != null) {
            this.divider.setBackgroundColor(ColorUtils.parseColorOrBlack(pageboxHints.dividerColor));
        }
        for (FeedItem feedItem : sidebarGroup.items) {
            feedItem.setSidebarType("pageboxList");
            View inflate = View.inflate(getContext(), R.layout.item_pagebox_list_row, null);
            FLMediaView fLMediaView = (FLMediaView) inflate.findViewById(R.id.avatar);
            String imageUrl = feedItem.getImageUrl();
            // The avatar is loaded and shown only when the item has an image URL and the hints ask
            // for images.
            if (imageUrl != null && pageboxHints.showImages) {
                ImageManager.createRequestBuilder(getContext()).load(imageUrl).into(fLMediaView);
                fLMediaView.setVisibility(0);
            }
            FLStaticTextView fLStaticTextView = (FLStaticTextView) inflate.findViewById(R.id.title);
            fLStaticTextView.setText(feedItem.getTitle());
            if (pageboxHints.textColor != null) {
                fLStaticTextView.setTextColor(ColorUtils.parseColorOrBlack(pageboxHints.textColor));
            }
            // The row for the section being viewed is set in bold and its click listener cleared;
            // the null check on the remote id keeps equals from being called on null.
            if (feedItem.getRemoteid() != null && feedItem.getRemoteid().equals(this.section.getRemoteId())) {
                fLStaticTextView.setTypeface(FlipboardManager.getInstance().getBoldTypeface());
                inflate.setOnClickListener(null);
            }
            View findViewById = inflate.findViewById(R.id.divider);
            if (pageboxHints.dividerColor != null) {
                findViewById.setBackgroundColor(ColorUtils.parseColorOrBlack(pageboxHints.dividerColor));
            }
            // The row holds its item as its tag and is added both as a child and to rows.
            inflate.setTag(feedItem);
            addView(inflate);
            this.rows.add(inflate);
        }
    }
}
