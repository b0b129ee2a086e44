/*
 * Places a title with a drop arrow after it, all centred vertically. The title is the text view
 * when that view is visible, and otherwise the image view. onFinishInflate must have found the
 * three children by id before measure or layout run. onMeasure shrinks an over-wide text title so
 * it fits beside the arrow, and onLayout then places the children from their measured sizes,
 * starting at the right edge in right-to-left UIs.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.resources.R;
import flipboard.util.FlipUtils;

/**
 * Lays out a title (text or image) followed by a drop-down arrow. A title text wider than the
 * available width has its text size scaled down, but not below a minimum size.
 */
public class SectionTitleView extends ViewGroup {
    private View titleView;
    private View titleImageView;
    private View dropArrowView;
    /**
     * Floor, in pixels, for the text size that onMeasure computes when shrinking the title.
     */
    private final int minTitleHeight = getResources().getDimensionPixelSize(R.dimen.header_title_minimum);

    public SectionTitleView(Context context) {
        this(context, null);
    }

    public SectionTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.header_title);
        titleImageView = findViewById(R.id.header_title_image);
        dropArrowView = findViewById(R.id.header_drop_arrow);
    }


    /**
     * Each child is centred vertically: with height 56 and a 40-pixel child, midpoint is (56 - 40)
     * / 2 = 8, so the child spans 8 to 48.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int leftPos = getPaddingLeft();
        int rightPos = (right - left) - getPaddingRight();
        int height = bottom - top;


        // Lay out the title view
        if (this.titleView.getVisibility() == View.VISIBLE) {
            int midpoint = (height - this.titleView.getMeasuredHeight()) / 2;
            // In right-to-left UIs the title is aligned to the right padding and leftPos is not
            // advanced, so the arrow is laid out at the left padding.
            if (FlipUtils.isRtlUi()) {
                this.titleView.layout(rightPos - this.titleView.getMeasuredWidth(), midpoint, rightPos, this.titleView.getMeasuredHeight() + midpoint);
            } else {
                this.titleView.layout(leftPos, midpoint, leftPos + this.titleView.getMeasuredWidth(), this.titleView.getMeasuredHeight() + midpoint);
                leftPos += this.titleView.getMeasuredWidth();
            }
        } else {
            // The image is used whenever the text title is not VISIBLE, whatever the image's own
            // visibility.
            int midpoint = (height - this.titleImageView.getMeasuredHeight()) / 2;
            if (FlipUtils.isRtlUi()) {
                this.titleImageView.layout(rightPos - this.titleImageView.getMeasuredWidth(), midpoint, rightPos, this.titleImageView.getMeasuredHeight() + midpoint);
            } else {
                this.titleImageView.layout(leftPos, midpoint, leftPos + this.titleImageView.getMeasuredWidth(), this.titleImageView.getMeasuredHeight() + midpoint);
                leftPos += this.titleImageView.getMeasuredWidth();
            }
        }

        // Lay out the dropdown arrow
        if (this.dropArrowView.getVisibility() != View.GONE) {
            int midpoint = (height - this.dropArrowView.getMeasuredHeight()) / 2;
            this.dropArrowView.layout(leftPos, midpoint, leftPos + this.dropArrowView.getMeasuredWidth(), this.dropArrowView.getMeasuredHeight() + midpoint);
        }
    }


    /**
     * The arrow is measured first because its width sets the title's room: with width 400,
     * paddings of 10 each and a 30-pixel arrow, right is 350.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();

        int paddedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.AT_MOST);

        if (this.dropArrowView.getVisibility() != View.GONE) {
            // Both specs are the padded height, so the height also limits the arrow's width.
            this.dropArrowView.measure(paddedHeightMeasureSpec, paddedHeightMeasureSpec);
        }
        // Uses the arrow's measured width even when the arrow is GONE and was skipped above; a
        // view that was never measured reports 0.
        int hintWidth = getPaddingLeft() + getPaddingRight() + this.dropArrowView.getMeasuredWidth();
        int right = width - hintWidth;
        // When the height isn't exact, the view takes the arrow's measured height, not the
        // title's, and adds no padding.
        int newHeight = this.dropArrowView.getMeasuredHeight();
        int newWidth;
        if (this.titleView.getVisibility() == View.VISIBLE) {
            this.titleView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), paddedHeightMeasureSpec); // try width=WRAP_CONTENT
            int measuredWidth = this.titleView.getMeasuredWidth();
            if (measuredWidth > right) { // too wide, shrink text size
                TextDisplay preTextView = (TextDisplay) this.titleView;
                // Scales the text size by right / measuredWidth and floors it at minTitleHeight:
                // size 40 at 400 wide with 350 free gives 35, or 36 with a floor of 36. The
                // AT_MOST remeasure then caps the width at 350.
                int maxHeight = Math.max((int) ((((double) preTextView.getTextSize()) * ((double) right)) / ((double) measuredWidth)), minTitleHeight);
                preTextView.setBounds(0, maxHeight);
                this.titleView.measure(MeasureSpec.makeMeasureSpec(right, MeasureSpec.AT_MOST), paddedHeightMeasureSpec); // re-measure with max width
            }
            newWidth = this.titleView.getMeasuredWidth();
        } else { // titleImageView
            // The image may use at most the free width and the arrow's height.
            this.titleImageView.measure(MeasureSpec.makeMeasureSpec(right, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(this.dropArrowView.getMeasuredHeight(), MeasureSpec.AT_MOST));
            newWidth = this.titleImageView.getMeasuredWidth();
        }

        // Unless the width is exact, the view wraps the title plus arrow and paddings.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = newWidth + hintWidth;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = newHeight;
        }
        setMeasuredDimension(width, height);
    }
}
