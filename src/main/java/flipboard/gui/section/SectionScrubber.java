/*
 * Shows a horizontal page scrubber made of a seek bar flanked by two labels and a busy spinner. It
 * converts between page indices and seek-bar progress in both directions. setPosition maps a page
 * index onto the 0..10000 progress scale, and a user drag maps progress back and reports a changed
 * index to the ScrubberListener. numberOfPages and position are shared by both directions and also
 * set the seek bar's measured width. drawForPage reuses the laid-out children to paint how the
 * scrubber would look at another page onto any canvas.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import app.resources.R;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLStaticTextView;
import flipboard.util.FlipUtils;

public class SectionScrubber extends ViewGroup implements SeekBar.OnSeekBarChangeListener {
    private FLStaticTextView leftLabel;
    /**
     * Computed in onMeasure as the tallest of the spinner, the right label and the seek bar's
     * layout-param height.
     */
    private int measuredChildHeight;
    /**
     * Used as the divisor (numberOfPages - 1) in both mappings and as the multiplier for the seek
     * bar width.
     */
    private int numberOfPages = 5;
    /**
     * The last page index, either set through setPosition or reported by a user drag.
     */
    private int position;
    private FLStaticTextView rightLabel;
    private ScrubberListener scrubberListener;
    private SeekBar seekBar;
    private FLBusyView spinner;

    /**
     * onPositionChanged gets a page index only when a user drag moves to a different page.
     * onScrubStopped fires when touch tracking ends.
     */
    public interface ScrubberListener {
        void onPositionChanged(int i);

        void onScrubStopped();
    }

    public SectionScrubber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public SectionScrubber(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SectionScrubber(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.section_scrubber, this);
        this.leftLabel = findViewById(R.id.section_scrubber_left_label);
        this.rightLabel = findViewById(R.id.section_scrubber_right_label);
        this.seekBar = findViewById(R.id.section_scrubber);
        this.seekBar.setOnSeekBarChangeListener(this);
        // A fixed max of 10000 keeps the progress resolution the same whatever the page count is.
        this.seekBar.setMax(10000);
        this.spinner = findViewById(R.id.section_scrubber_spinner);
    }

    @Override
    public boolean isOpaque() {
        // Reporting non-opaque makes the framework draw whatever lies behind this view.
        return false;
    }

    public int getMeasuredChildHeight() {
        return this.measuredChildHeight;
    }

    /**
     * The tallest measured child, used as the vertical band for centering and as the measured
     * height.
     */
    private int maxChildHeight() {
        int h = 0;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            h = Math.max(getChildAt(i).getMeasuredHeight(), h);
        }
        return h;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        int childHeight = maxChildHeight();
        int spinnerWidth = this.spinner.getMeasuredWidth();
        int left = spinnerWidth;
        // Centers the row horizontally. Take the width minus a spinner width on each side, minus
        // the labels and the seek bar, minus two item gaps, and halve it. For example, with a
        // width of 600, spinner 40, labels 50 each, seek bar 300 and gap 10: (600-80-400-20)/2 =
        // 50, so the row starts at 90.
        int left2 = left + (((((r - l) - spinnerWidth) - spinnerWidth) - ((this.leftLabel.getMeasuredWidth() + this.seekBar.getMeasuredWidth()) + this.rightLabel.getMeasuredWidth())) - (getResources().getDimensionPixelSize(R.dimen.item_space) * 2)) / 2;
        int top;
        int bottom;
        if (this.leftLabel.getVisibility() != View.GONE) {
            int[] topAndBottom = computeVerticalBounds(this.leftLabel, childHeight, height);
            top = topAndBottom[0];
            bottom = topAndBottom[1];
            this.leftLabel.layout(left2, top, this.leftLabel.getMeasuredWidth() + left2, bottom);
        }
        // Advances past the left label and its gap. In the example, the seek bar starts at 150,
        // the right label at 460, and the spinner after a mini gap.
        left2 += this.leftLabel.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.item_space);
        int[] topAndBottom2 = computeVerticalBounds(this.seekBar, childHeight, height);
        top = topAndBottom2[0];
        bottom = topAndBottom2[1];
        this.seekBar.layout(left2, top, this.seekBar.getMeasuredWidth() + left2, bottom);
        left2 += this.seekBar.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.item_space);
        if (this.rightLabel.getVisibility() != View.GONE) {
            int[] topAndBottom3 = computeVerticalBounds(this.rightLabel, childHeight, height);
            top = topAndBottom3[0];
            bottom = topAndBottom3[1];
            this.rightLabel.layout(left2, top, this.rightLabel.getMeasuredWidth() + left2, bottom);
        }
        left2 += this.rightLabel.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.item_space_mini);
        int[] topAndBottom4 = computeVerticalBounds(this.spinner, childHeight, height);
        top = topAndBottom4[0];
        bottom = topAndBottom4[1];
        this.spinner.layout(left2, top, this.spinner.getMeasuredWidth() + left2, bottom);
    }

    // Centers the child vertically within the given height, measured up from bottomLimit.
    private int[] computeVerticalBounds(View child, int height, int bottomLimit) {
        // For example, a band of 48, a child of 20 and a bottomLimit of 60 give a bottom of 60 -
        // 14 = 46 and a top of 26.
        int bottom = bottomLimit - ((height - child.getMeasuredHeight()) / 2);
        return new int[]{bottom - child.getMeasuredHeight(), bottom};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int userWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.measuredChildHeight = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, 0);
        // Both labels are measured without constraints, but only when the left label is not GONE;
        // the right label follows the left one's visibility.
        if (this.leftLabel.getVisibility() != View.GONE) {
            this.leftLabel.measure(unspecified, unspecified);
            this.rightLabel.measure(unspecified, unspecified);
        }
        this.spinner.measure(unspecified, unspecified);
        int spinnerPadding = this.spinner.getMeasuredWidth();
        this.measuredChildHeight = Math.max(this.spinner.getMeasuredHeight(), this.rightLabel.getMeasuredHeight());
        // The space left for the seek bar is the width minus both labels, minus two item gaps plus
        // a spinner width on each side, minus one mini gap.
        int userWidth2 = ((userWidth - this.leftLabel.getMeasuredWidth()) - this.rightLabel.getMeasuredWidth()) - (((getResources().getDimensionPixelSize(R.dimen.item_space) * 2) + spinnerPadding) * 2) - getResources().getDimensionPixelSize(R.dimen.item_space_mini);
        int height = this.seekBar.getLayoutParams().height;
        this.measuredChildHeight = Math.max(this.measuredChildHeight, height);
        // The seek bar gets one dot-drawable width per page, capped by the available space. For
        // example, a 12 px dot and 5 pages give 60 px. Its height is the exact layout-param height
        // read above.
        this.seekBar.measure(MeasureSpec.makeMeasureSpec(Math.min(ResourcesCompat.getDrawable(getResources(), R.drawable.scrub_graydot_single, null).getMinimumWidth() * this.numberOfPages, userWidth2), 1073741824), MeasureSpec.makeMeasureSpec(height, 1073741824));
        // The final height is the tallest measured child, not measuredChildHeight.
        setMeasuredDimension(userWidth, maxChildHeight());
    }

    public void setScrubberListener(ScrubberListener listener) {
        this.scrubberListener = listener;
    }

    public void setNumberOfPages(int numberOfPages) {
        FlipUtils.checkUiThread("SectionScrubber:setNumberOfPages");
        // Only a real change triggers work. The seek bar width depends on the page count, so it
        // needs a new layout, and the stored position is re-mapped onto progress for the new
        // count.
        if (numberOfPages != this.numberOfPages) {
            this.numberOfPages = numberOfPages;
            this.seekBar.requestLayout();
            setPosition(this.position);
        }
    }

    public void setLoading(boolean loading) {
        FlipUtils.checkUiThread("SectionScrubber:setLoading");
        if (loading) {
            this.spinner.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the spinner measured and laid out, so the row does not shift when
            // loading toggles.
            this.spinner.setVisibility(View.INVISIBLE);
        }
    }

    public void setLeftLabelClick(OnClickListener onClick) {
        this.leftLabel.setOnClickListener(onClick);
    }

    public void setRightLabelClick(OnClickListener onClick) {
        this.rightLabel.setOnClickListener(onClick);
    }

    public void setPosition(int position) {
        FlipUtils.checkUiThread("SectionScrubber:setPosition");
        // For position 2 of 5 pages, progress = round(2 / 4 * 10000) = 5000. Progress set in code
        // reaches onProgressChanged with fromUser false, so the listener is not notified.
        this.seekBar.setProgress(Math.round((((float) position) * 1.0f) / ((float) (this.numberOfPages - 1)) * ((float) this.seekBar.getMax())));
        this.position = position;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.scrubberListener != null) {
            this.scrubberListener.onScrubStopped();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags count; changes made through setPosition are ignored here.
        if (fromUser) {
            // Maps the 0..10000 progress range onto page indices.
            int newPosition = (int) ((double) Math.round(((double) (this.numberOfPages - 1)) * 1.0d / 10000.0d * ((double) progress)));
            // For example, progress 6300 with 5 pages gives round(4 * 0.63) = round(2.52) = 3. The
            // position is stored and reported only when a listener exists and the index differs,
            // so moving within one page does not notify again.
            if (this.scrubberListener != null && newPosition != this.position) {
                this.position = newPosition;
                this.scrubberListener.onPositionChanged(this.position);
            }
        }
    }

    /**
     * Paints the visible labels and the seek bar at their laid-out offsets onto the given canvas;
     * the spinner is not drawn. It depends on a completed layout for getLeft and getTop.
     */
    public void drawForPage(Canvas canvas, int position) {
        FlipUtils.checkUiThread("SectionScrubber:drawForPage");
        if (this.leftLabel.getVisibility() != View.GONE) {
            canvas.save();
            canvas.translate(this.leftLabel.getLeft(), this.leftLabel.getTop());
            this.leftLabel.draw(canvas);
            canvas.restore();
        }
        if (this.rightLabel.getVisibility() != View.GONE) {
            canvas.save();
            canvas.translate(this.rightLabel.getLeft(), this.rightLabel.getTop());
            this.rightLabel.draw(canvas);
            canvas.restore();
        }
        // The seek bar is moved to the requested page only for this draw. The saved position is
        // then put back so that the live scrubber keeps its state.
        int oldPosition = this.position;
        setPosition(position);
        canvas.save();
        canvas.translate(this.seekBar.getLeft(), this.seekBar.getTop());
        this.seekBar.draw(canvas);
        setPosition(oldPosition);
        canvas.restore();
    }
}
