/*
 * Shows a pagebox group as a swipeable carousel of magazine tiles over a background pager kept in
 * step with it, with a title above. setPagebox copies the group's items into the list shared by
 * the carousel and the background adapter, links the two pagers and starts image prefetching. The
 * class is also the carousel's tile adapter and page listener, wired in onFinishInflate.
 * Prefetching runs in batches of prefetchCount, and a new batch starts when the selected page
 * comes within two of the last prefetched index. submitTapEvent reports taps using the hints,
 * usage type and count that setPagebox stored.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.resources.R;
import flipboard.gui.CarouselView;
import flipboard.gui.DepthPageTransformer;
import flipboard.gui.FLTextView;
import flipboard.gui.FloaterLayout;
import flipboard.gui.SyncedViewPager;
import flipboard.model.FeedItem;
import flipboard.model.SidebarGroup;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class PageboxPaginatedCarousel extends FloaterLayout implements PageboxAware, ViewPager.OnPageChangeListener, CarouselView.ViewAdapter<FeedItem> {
    /**
     * Number of items whose images one prefetch batch requests.
     */
    private static int prefetchCount = 5;
    private final List<FeedItem> items;
    private CarouselView carousel;
    private FeedItem item;
    /**
     * Index of the last item whose image was requested; it is -1 when the list is empty.
     */
    private int lastPrefetchedIndex;
    private SyncedViewPager backgroundPager;
    private FLTextView titleView;
    private View darkeningView;
    /**
     * Extra space kept at the top, set in setItem and used by both measure and layout.
     */
    private int topOffset;
    private Section section;
    private SidebarGroup.RenderHints pageboxHints;
    String usageType;
    private int itemCount;

    public PageboxPaginatedCarousel(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.items = new ArrayList();
    }

    public PageboxPaginatedCarousel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.items = new ArrayList();
    }

    public PageboxPaginatedCarousel(Context context) {
        super(context);
        this.items = new ArrayList();
    }

    @Override
    public FeedItem getItem() {
        return this.item;
    }

    @Override
    public void setItem(Section section, FeedItem feedItem) {
        this.item = feedItem;
        this.section = section;
        // No top offset without a section or for cover stories; otherwise the action bar height is
        // reserved, which pushes the title and carousel down and shortens the carousel.
        if (this.section == null || this.section.isCoverStories()) {
            this.topOffset = 0;
        } else {
            this.topOffset = getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        }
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
        this.titleView = (FLTextView) findViewById(R.id.carousel_title);
        this.darkeningView = findViewById(R.id.carousel_background_darkening);
        this.backgroundPager = (SyncedViewPager) findViewById(R.id.carousel_background_pager);
        this.carousel = (CarouselView) findViewById(R.id.carousel);
        this.carousel.setViewAdapter(this);
        this.carousel.setOnPageChangeListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The title is measured first because its height is subtracted from the carousel's. The
        // carousel gets exactly the padded width and the padded height less the title and top
        // offset, while the background pager and darkening view take the parent's specs.
        measureChildWithMargins(this.titleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int size = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()) - getPaddingRight();
        int size2 = (((MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()) - getPaddingBottom()) - this.titleView.getMeasuredHeight()) - this.topOffset;
        int makeMeasureSpec = MeasureSpec.makeMeasureSpec(size, 1073741824);
        this.backgroundPager.measure(widthMeasureSpec, heightMeasureSpec);
        this.darkeningView.measure(widthMeasureSpec, heightMeasureSpec);
        this.carousel.measure(makeMeasureSpec, MeasureSpec.makeMeasureSpec(size2, 1073741824));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int contentRight = (right - left) - getPaddingRight();
        int paddingTop = getPaddingTop() + this.topOffset;
        // Background and darkening go at the very top, ignoring the top padding and offset,
        // centred horizontally (gravity 1). The title is start-aligned (8388611) below the offset,
        // and the height returned by layoutTop moves the carousel below it.
        layoutTop(this.backgroundPager, 0, paddingLeft, contentRight, 1);
        layoutTop(this.darkeningView, 0, paddingLeft, contentRight, 1);
        paddingTop += layoutTop(this.titleView, paddingTop, paddingLeft, contentRight, 8388611);
        layoutTop(this.carousel, paddingTop, paddingLeft, contentRight, 1);
    }

    @Override
    public View getTileView(FeedItem feedItem, int position, View view, ViewGroup viewGroup) {
        // A recycled view is reused as is, but new listeners are set on every call so clicks act
        // on the item now bound to the tile.
        PaginatedMagazineTile paginatedMagazineTile = view != null ? (PaginatedMagazineTile) view : (PaginatedMagazineTile) View.inflate(viewGroup.getContext(), R.layout.paginated_magazine_tile, null);
        paginatedMagazineTile.setItem(feedItem);
        paginatedMagazineTile.setOnClickListener(new CarouselItemClickListener(this, feedItem));
        paginatedMagazineTile.followButton.setOnClickListener(new CarouselSubscribeClickListener(this, feedItem));
        return paginatedMagazineTile;
    }

    @Override
    public int getItemViewType(FeedItem feedItem, int position) {
        return 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int lastPrefetchedIndex = this.lastPrefetchedIndex;
        // A new batch starts when the selected page is within two of the last prefetched index.
        // With 12 items the first batch covers 0 to 4, so selecting page 2 prefetches indexes 4 to
        // 8.
        if (position + 2 >= lastPrefetchedIndex) {
            prefetchImages(lastPrefetchedIndex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void setPagebox(SidebarGroup sidebarGroup) {
        // items is the same list handed to the carousel and the background adapter, so it is
        // cleared and refilled in place.
        this.items.clear();
        this.items.addAll(sidebarGroup.items);
        this.carousel.setItems(this.items);
        this.carousel.syncWithPager(this.backgroundPager);
        this.backgroundPager.setPageTransformer(false, new DepthPageTransformer());
        this.backgroundPager.setAdapter(new CarouselImageMapper(this, this.items));
        // The title is the first item's subhead when it has one, else the group title; with no
        // items the title text is left as it was.
        if (!this.items.isEmpty()) {
            FeedItem feedItem = this.items.get(0);
            if (feedItem.getSubhead() != null) {
                this.titleView.setText(feedItem.getSubhead());
            } else {
                this.titleView.setText(sidebarGroup.title);
            }
        }
        prefetchImages(0);
        // Stored for submitTapEvent, which reads pageboxHints without a null check, so reporting a
        // tap needs setPagebox to have run.
        this.pageboxHints = sidebarGroup.getPageboxHints();
        this.usageType = sidebarGroup.usageType;
        this.itemCount = sidebarGroup.items.size();
    }

    private void prefetchImages(int start) {
        // The batch ends at start plus prefetchCount minus one, clamped to the last index. With 7
        // items and start 4 that is min(8, 6) = 6; with no items it is -1 and nothing is fetched.
        this.lastPrefetchedIndex = Math.min((prefetchCount + start) - 1, this.items.size() - 1);
        while (start <= this.lastPrefetchedIndex) {
            FeedItem feedItem = this.items.get(start);
            // The URL is chosen for this view's measured size once it has one, and for the screen
            // size before the first measure.
            String bestUrl = getMeasuredWidth() > 0 ? feedItem.getBestUrl(getMeasuredWidth(), getMeasuredHeight()) : feedItem.getBestUrl(FlipboardManager.getInstance().getScreenWidth(), FlipboardManager.getInstance().getScreenHeight());
            if (bestUrl != null) {
                // Subscribing starts the bitmap load, so the image is fetched before its page is
                // reached.
                ImageManager.createRequestBuilder(getContext()).load(bestUrl).asBitmap().subscribe(new app.util.rx.ObserverAdapter<android.graphics.Bitmap>());
            }
            start++;
        }
    }

    void submitTapEvent(String targetId, UsageEvent.EventAction method) {
        // The section id is null when no section was set; the event also carries the display style
        // and page index from the stored hints.
        UsageEvent.create(UsageEvent.EventAction.pagebox_tap, UsageEvent.EventCategory.section).set(UsageEvent.CommonEventData.section_id, this.section != null ? this.section.getRemoteId() : null).set(UsageEvent.CommonEventData.display_style, this.pageboxHints.type).set(UsageEvent.CommonEventData.type, this.usageType).set(UsageEvent.CommonEventData.number_items, Integer.valueOf(this.itemCount)).set(UsageEvent.CommonEventData.page_num, Integer.valueOf(this.pageboxHints.pageIndex)).set(UsageEvent.CommonEventData.target_id, targetId).set(UsageEvent.CommonEventData.method, method).submit();
    }
}
