/*
 * Builds an end card listing related feed items under a toolbar. create lays out a separator
 * layer, a vertical container and the toolbar, makes as many SimplePostItemView rows as fit the
 * screen, then sets the title and items and requests commentary for each item's primary item.
 * updateItems maps items onto the fixed rows, putting the first item with an image in the top row
 * in full-image mode, and onMeasure reruns it when the fitting count changes. SeparatorView reads
 * displayCount and itemViews to draw dividers, and check logs a display event.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.R;
import app.util.DisplayUtils;
import app.base.Checker;
import app.usage.UsageEvents;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.FlipUtils;

import java.util.ArrayList;
import java.util.List;

public class SimplePostItemList extends FrameLayout implements Checker {
    /**
     * Rows are created once in createItemViews and afterwards only rebound or hidden; displayCount
     * is how many of them show items.
     */
    final List<SimplePostItemView> itemViews = new ArrayList<>(5);
    int displayCount;
    private final List<FeedItem> feedItems = new ArrayList<>(5);
    private LinearLayout itemContainer;
    private FLToolbar toolbar;
    private int visibleCount;
    private int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
    private int itemHeight = getResources().getDimensionPixelSize(R.dimen.section_simple_post_item_height);
    private Section section;
    private String navFrom;
    private FeedItem feedItem;

    public SimplePostItemList(Context context) {
        super(context);
    }

    public static SimplePostItemList create(Context context, CharSequence title, List<FeedItem> feedItems, Section section,
                                            FeedItem feedItem, String navFrom) {
        SimplePostItemList postItemList = new SimplePostItemList(context);
        // initLayout must come first: setTitle needs the toolbar and setItems needs the rows. The
        // section is set before setItems because updateItems binds rows with it.
        postItemList.initLayout(context);
        postItemList.section = section;
        postItemList.navFrom = navFrom;
        postItemList.setTitle(title);
        postItemList.setItems(feedItems);
        postItemList.feedItem = feedItem;
        postItemList.setBackgroundResource(R.color.background_light);

        List<FeedItem> commentItems = new ArrayList<>(feedItems.size());
        for (FeedItem fi : feedItems) {
            commentItems.add(fi.getPrimaryItem());
        }
        // No observer is passed here; rows register themselves as observers on the same primary
        // items when bound while attached.
        FlipboardManager.getInstance().fetchCommentary(commentItems, (FlapClient.CommentaryObserver) null);
        return postItemList;
    }

    private void createItemViews(Context context) {
        // Rows that fit below the status and action bars, e.g. (1920 - 72 - 168) / 400 = 4;
        // integer division drops a partial row.
        visibleCount = (DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight(context) - actionBarHeight) / itemHeight;
        for (int i = 0; i < visibleCount; i++) {
            SimplePostItemView itemView = new SimplePostItemView(context);
            if (i == 0) {
                // The first row has zero height and weight 1, so it takes whatever space the
                // fixed-height rows leave, including the dropped remainder.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
                itemView.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight, 0);
                itemView.setLayoutParams(layoutParams);
            }
            itemContainer.addView(itemView);
            itemViews.add(itemView);
        }
    }

    private void setItems(List<FeedItem> items) {
        // Must run on the UI thread; the list contents are copied into feedItems, so later changes
        // to the caller's list do not reach the rows.
        FlipUtils.checkUiThread("SimplePostItemList:setItems");
        feedItems.clear();
        feedItems.addAll(items);
        updateItems();
    }

    private void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height > 0) {
            int oldVisibleCount = visibleCount;
            // Measured height already excludes the status bar, so only the action bar is
            // subtracted, e.g. (1680 - 168) / 400 = 3. This count can exceed the number of rows,
            // but updateItems only touches existing rows.
            this.visibleCount = (height - actionBarHeight) / itemHeight;
            if (visibleCount != oldVisibleCount) {
                updateItems();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initLayout(Context context) {
        addView(new SeparatorView(context));
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        addView(itemContainer);
        LayoutInflater.from(context).inflate(R.layout.simple_post_item_toolbar_inverted, this);
        toolbar = (FLToolbar) findViewById(R.id.simple_post_item_toolbar);
        createItemViews(context);
    }

    private void updateItems() {
        displayCount = Math.min(visibleCount, feedItems.size());

        int size = itemViews.size();
        int indexWithImage = 0;
        // Finds the first item with an image, scanning all candidates but the last; if none is
        // found the index stays 0.
        for (int i = 0; i < Math.min(size, feedItems.size()) - 1; i++) {
            FeedItem feedItem = feedItems.get(i);
            Image image = feedItem.getAvailableImage();
            if (image != null) {
                indexWithImage = i;
                break;
            }
        }
        for (int i = 0; i < size; i++) {
            SimplePostItemView itemView = itemViews.get(i);
            if (i < displayCount) {
                FeedItem feedItem;
                int imageMode;
                // The top row shows the imaged item in mode 1 and that item's own row shows item 0
                // instead: items A, B, C (with image), D on 4 rows give C, B, A, D; when item 0
                // has the image nothing moves.
                if (i == 0) {
                    feedItem = feedItems.get(indexWithImage);
                    imageMode = 1;
                } else {
                    feedItem = (i == indexWithImage) ? feedItems.get(0) : feedItems.get(i);
                    imageMode = 0;
                }
                itemView.setImageMode(imageMode);
                itemView.bind(this.section, feedItem);
                itemView.setFrom("partner_end_card");
                itemView.setVisibility(VISIBLE);
            } else {
                itemView.setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean check(boolean updateCaching) {
        // Logs a partner end-card display event only when the flag is true; the flag is returned
        // unchanged.
        if (updateCaching) {
            UsageEvents.createItemEvent(UsageEvent.EventCategory.general, UsageEvent.EventAction.display,
                    section, feedItem, null)
                    .set(UsageEvent.CommonEventData.type, "partner_end_card")
                    .set(UsageEvent.CommonEventData.nav_from, navFrom)
                    .submit();
        }
        return updateCaching;
    }

    /**
     * Added as the first child, so drawn behind the rows; it paints a 1 dp line along the bottom
     * of each shown row except the last and those in full-image mode.
     */
    private class SeparatorView extends View {

        private final Paint paint = new Paint();

        public SeparatorView(Context context) {
            super(context);
            paint.setColor(ContextCompat.getColor(context, R.color.separator));
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(DisplayUtils.dpToPx(1, context));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float width = SimplePostItemList.this.getWidth();
            for (int i = 0, c = Math.min(displayCount, itemViews.size()) - 1; i < c; i++) {
                SimplePostItemView postItemView = itemViews.get(i);
                if (postItemView.getImageMode() == 1) {
                    // if an image takes full width, skip drawing under it
                    continue;
                }
                float y = postItemView.getBottom();
                canvas.drawLine(0, y, width, y, paint);
            }
        }
    }
}
