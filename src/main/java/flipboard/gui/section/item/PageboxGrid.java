/*
 * Shows a pagebox group as a header above a grid of tiles, with one inflated tile per item in the
 * group. setPagebox inflates the tiles and adds them as children. onMeasure then works out how
 * many columns and rows of the dimension tile size fit the padded area, stretches each cell to
 * share the space, and hides tiles beyond columnCount times rows. onLayout places the header and
 * then the visible tiles row by row, reading columnCount from the measure pass, so a measure pass
 * must have run first.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.resources.R;
import app.util.DisplayUtils;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.model.ItemFromServer;
import flipboard.model.SidebarGroup;
import flipboard.service.Section;
import flipboard.util.ImageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PageboxGrid extends ViewGroup implements PageboxAware {
    private FeedItem item;
    /**
     * Inflated tile views in item order; setPagebox appends to it and both the measure and layout
     * passes walk it.
     */
    private List<View> tiles = new ArrayList(10);
    private FLTextView titleView;
    private FLTextView descriptionView;
    private View headerView;
    /**
     * Target tile size and gap in pixels from dimension resources; they only decide how many
     * columns and rows fit, and the measured cells may be larger.
     */
    private final int tileWidth;
    private int tileHeight;
    private final int margin;
    /**
     * Set in onMeasure and read in onLayout to know when a row wraps.
     */
    private int columnCount;

    public PageboxGrid(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.tileWidth = getResources().getDimensionPixelSize(R.dimen.section_pagebox_grid_tile_width);
        this.tileHeight = getResources().getDimensionPixelSize(R.dimen.section_pagebox_grid_tile_height);
        this.margin = getResources().getDimensionPixelSize(R.dimen.section_pagebox_grid_margin);
    }

    @Override
    public FeedItem getItem() {
        return this.item;
    }

    @Override
    public void setItem(Section section, FeedItem feedItem) {
        this.item = feedItem;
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

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.descriptionView = (FLTextView) findViewById(R.id.pagebox_grid_description);
        this.titleView = (FLTextView) findViewById(R.id.pagebox_grid_title);
        this.headerView = findViewById(R.id.header);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int contentWidth = (width - getPaddingLeft()) - getPaddingRight();
        int contentHeight = (height - getPaddingTop()) - getPaddingBottom();
        int gridHeight = contentHeight;
        // The header is measured only when the title or description is visible (0 is
        // View.VISIBLE), at the exact content width with an unspecified height, and its height is
        // taken out of the grid's share.
        if (this.titleView.getVisibility() == 0 || this.descriptionView.getVisibility() == 0) {
            this.headerView.measure(MeasureSpec.makeMeasureSpec(contentWidth, 1073741824), MeasureSpec.makeMeasureSpec(0, 0));
            gridHeight -= this.headerView.getMeasuredHeight();
        }
        // At least one column and one row, even when the area is smaller than a tile. For example,
        // a content width of 1000 with tiles of 200 and a margin of 20 gives 1000 / 220 = 4
        // columns and a cell width of (1000 - 3 * 20) / 4 = 235.
        this.columnCount = Math.max(1, contentWidth / (this.tileWidth + this.margin));
        int rowCount = Math.max(1, gridHeight / (this.tileHeight + this.margin));
        int cellWidth = (contentWidth - ((this.columnCount - 1) * this.margin)) / this.columnCount;
        int cellHeight = (gridHeight - ((rowCount - 1) * this.margin)) / rowCount;
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, 1073741824);
        int cellHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, 1073741824);
        // Tiles that do not fit in columnCount * rowCount cells are set GONE (8), so layout skips
        // them; with 4 columns, 2 rows and 10 tiles, the last 2 are hidden.
        int visibleCount = Math.min(this.columnCount * rowCount, this.tiles.size());
        for (int index = 0; index < this.tiles.size(); index++) {
            View view = this.tiles.get(index);
            if (index < visibleCount) {
                view.setVisibility(0);
                view.measure(cellWidthSpec, cellHeightSpec);
            } else {
                view.setVisibility(8);
            }
        }
        if (this.headerView.getMeasuredHeight() > 0) {
            // the header takes the height that the rows leave free
            int rowsHeight = (this.margin * (rowCount - 1)) + (rowCount * cellHeight);
            // Integer division can leave a remainder below the rows, and measuring the header at
            // exactly contentHeight minus the rows' height hands that remainder to the header, so
            // header and rows together fill the content height.
            this.headerView.measure(MeasureSpec.makeMeasureSpec(contentWidth, 1073741824), MeasureSpec.makeMeasureSpec(contentHeight - rowsHeight, 1073741824));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // A zero measured height means no header was measured, so the tiles start at the top
        // padding.
        if (this.headerView.getMeasuredHeight() != 0) {
            this.headerView.layout(paddingLeft, paddingTop, this.headerView.getMeasuredWidth() + paddingLeft, this.headerView.getMeasuredHeight() + paddingTop);
            paddingTop += this.headerView.getMeasuredHeight();
        }
        // tiles fill each row left to right and wrap after columnCount tiles
        int index = 0;
        while (index < this.tiles.size()) {
            View view = this.tiles.get(index);
            // index is incremented before the modulo check, so it counts the tiles placed so far,
            // and the visible tiles are the first ones in the list. With 3 columns the wrap comes
            // after the 3rd, 6th and so on tile, moving down by the tile height plus the margin
            // and back to the left padding.
            index++;
            if (view.getVisibility() == 0) {
                view.layout(paddingLeft, paddingTop, view.getMeasuredWidth() + paddingLeft, view.getMeasuredHeight() + paddingTop);
                if (index % this.columnCount == 0) {
                    paddingTop += view.getMeasuredHeight() + this.margin;
                    paddingLeft = getPaddingLeft();
                } else {
                    paddingLeft += view.getMeasuredWidth() + this.margin;
                }
            }
        }
    }

    @Override
    public void setPagebox(SidebarGroup sidebarGroup) {
        // onMeasure decides whether to measure the header from the visibility of these two views.
        DisplayUtils.setText(this.titleView, sidebarGroup.title);
        DisplayUtils.setText(this.descriptionView, sidebarGroup.description);
        Iterator<FeedItem> iterator = sidebarGroup.items.iterator();
        while (iterator.hasNext()) {
            ItemFromServer itemFromServer = iterator.next();
            // Each item is marked with the grid sidebar type before its tile is built.
            itemFromServer.setSidebarType("pageboxGrid");
            View inflate = View.inflate(getContext(), R.layout.item_pagebox_grid_tile, null);
            FLTextView fLTextView = (FLTextView) inflate.findViewById(R.id.title);
            FLMediaView fLMediaView = (FLMediaView) inflate.findViewById(R.id.image);
            fLTextView.setText(itemFromServer.getTitle());
            Image coverImage = itemFromServer.getCoverImage();
            // The cover image is loaded only when it exists and its URL is valid; otherwise the
            // media view is left as the tile layout gives it.
            if (coverImage != null && coverImage.hasValidUrl()) {
                ImageManager.createRequestBuilder(getContext()).load(coverImage).into(fLMediaView);
            }
            // The tile carries its item as its tag, and the sponsored marker is made visible only
            // for sponsored items.
            inflate.setTag(itemFromServer);
            if (itemFromServer.getSponsored()) {
                inflate.findViewById(R.id.sponsoredView).setVisibility(0);
            }
            // Each tile goes both into tiles, which the measure and layout passes iterate, and
            // into the view hierarchy.
            this.tiles.add(inflate);
            addView(inflate);
        }
    }
}
