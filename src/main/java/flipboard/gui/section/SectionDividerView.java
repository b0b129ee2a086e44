/*
 * Draws hairline dividers over a page whose item views are placed by a template. setContent stores
 * the template, items and views and requests a redraw. onDraw pairs each item view with the
 * template area at the same index and reads the area's edges as fractions of the page, where 1 is
 * the right or bottom edge. An area that stops short of an edge gets a divider along that side of
 * its view.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.resources.ColorResources;
import app.resources.DimensionResources;
import android.support.v4.content.ContextCompat;
import flipboard.model.FeedItem;
import flipboard.model.SectionPageTemplate;
import flipboard.service.FlipboardManager;
import flipboard.gui.section.item.SectionItem;

import java.util.List;

public class SectionDividerView extends View {

    private SectionPageTemplate template;
    private List<FeedItem> feedItems;
    private List<SectionItem> itemViews;
    private Paint dividerPaint;
    /**
     * Selects which of each area's two coordinate sets the geometry uses.
     */
    private boolean subViewsVertical;
    private boolean hideMedia;

    public SectionDividerView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        dividerPaint = new Paint();
        // A stroke width of 0 draws a hairline one pixel wide, whatever the canvas scale.
        dividerPaint.setColor(ContextCompat.getColor(getContext(), ColorResources.lightgray));
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemViews != null) {
            //Set margin to default visual gap
            final int dividerMargin = getResources().getDimensionPixelSize(DimensionResources.item_space);
            for (int i = 0; i < itemViews.size(); i++) {
                // Views and areas are matched by index, so the template must have at least as many
                // areas as there are item views.
                SectionPageTemplate.Area area = template.getAreas(subViewsVertical).get(i);
                View itemView =  itemViews.get(i).getView();
                // On phones, when the page holds more than one item, image and video items get no
                // dividers, and in hide-media mode no item gets one.
                if (feedItems != null && feedItems.size() > 1 && i < feedItems.size()) {
                    FeedItem item = feedItems.get(i);
                    if (FlipboardManager.getInstance().isPhone() && (hideMedia || item.isImage() || item.isVideo())) {
                        continue;
                    }
                }
                float y = area.getY(subViewsVertical);
                float x = area.getX(subViewsVertical);
                // Rounding to three places turns float sums like 0.99999 into 1.0, so an area
                // touching the far edge is not taken for an inner one.
                float right = roundTo(x + area.getWidth(subViewsVertical), 3);
                float bottom = roundTo(y + area.getHeight(subViewsVertical) ,3);
                int left = itemView.getLeft();
                int viewRight = itemView.getRight();
                int top = itemView.getTop();
                int viewBottom = itemView.getBottom();
                // An area ending before the right edge gets a vertical divider along its view's
                // right side.
                if (right < 1) {
                    canvas.drawLine (viewRight, top , viewRight, viewBottom, dividerPaint);
                }
                if (bottom < 1) {
                    // The bottom divider is inset by item_space at an outer end and runs to the
                    // view edge where it meets an inner neighbour. An area at x 0 with right 0.5
                    // is inset on the left only.
                    canvas.drawLine(left + (x > 0 ? 0 :  dividerMargin), viewBottom, viewRight - (right < 1 ? 0 : dividerMargin), viewBottom, dividerPaint);
                }
            }
        }
    }

    protected void setSubViewsOrientation(boolean subViewsVertical) {
        this.subViewsVertical = subViewsVertical;
    }

    private float roundTo(float d, int places) {
        // Computes 10 to the power of places, which is 1000 for three places. The value is scaled
        // by it, rounded to a whole number and scaled back.
        float y = (int) Math.pow(10, (double) places);
        return (float) Math.round(d * y) / y;
    }

    /**
     * Stores the lists as given and requests a redraw. A null itemViews list draws nothing.
     */
    public void setContent(SectionPageTemplate template, List<FeedItem> feedItems, List<SectionItem> itemViews, boolean hideMedia) {
        this.template = template;
        this.feedItems = feedItems;
        this.itemViews = itemViews;
        this.hideMedia = hideMedia;
        invalidate();
    }
}
