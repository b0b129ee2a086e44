/*
 * Lays out a numbered post made of a post number, the item's headline and an excerpt with its
 * author. onMeasure sizes the number at its natural size, decides whether the number sits left of
 * the title or above it, and gives the title and excerpt the rest of the space. onLayout reads
 * that choice and the measured sizes to place the three children. setNumber must be called before
 * setItem, because setItem copies the stored number into its text view.
 */
package flipboard.gui.section.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.section.SectionCoverHelper;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

public class PostItemEnumeratedView extends ViewGroup implements SectionItem {
    private FeedItem item;
    private NumberPlacement numberPlacement;
    private FLStaticTextView titleView;
    private FLStaticTextView excerptView;
    private FLStaticTextView postNumberView;
    private int postNumber;
    /**
     * Read from resources at construction. It serves as the phone padding, the gap between number
     * and title, and the gap between title and excerpt.
     */
    private final int itemSpace = getResources().getDimensionPixelSize(R.dimen.item_space);

    /**
     * Set during measurement and read during layout, so layout relies on a prior measure pass.
     */
    enum NumberPlacement {
        numberLeft,
        numberTop;
    }

    public PostItemEnumeratedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only phones get itemSpace padding on all four sides here.
        if (FlipboardManager.getInstance().isPhone()) {
            setPadding(itemSpace, itemSpace, itemSpace, itemSpace);
        }
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        setTag(item);

        String title = SectionCoverHelper.getHeadline(item);
        titleView.setText(title);

        String excerpt = SectionCoverHelper.getExcerptWithAuthor(item);
        excerptView.setText(excerpt);
        // Shows the number last passed to setNumber, or 0 if it was never called.
        postNumberView.setText(String.valueOf(postNumber));
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public void setActionClickListener(int index, OnClickListener listener) {
        // Do nothing.
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ((Activity) getContext()).registerForContextMenu(this);
        titleView = (FLStaticTextView) findViewById(R.id.title);
        excerptView = (FLStaticTextView) findViewById(R.id.excerpt);
        postNumberView = (FLStaticTextView) findViewById(R.id.post_number);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int postNumberLeft = getPaddingLeft();
        int postNumberTop = getPaddingTop();
        int postNumberRight = postNumberLeft + postNumberView.getMeasuredWidth();
        int postNumberBottom = postNumberTop + postNumberView.getMeasuredHeight();
        postNumberView.layout(postNumberLeft, postNumberTop, postNumberRight, postNumberBottom);

        int titleLeft, titleTop, titleRight, titleBottom;
        int excerptLeft, excerptTop, excerptRight, excerptBottom;

        // Left placement starts the title one itemSpace to the right of the number, aligned with
        // its top. Top placement starts the title directly under the number at the left padding.
        if (numberPlacement == NumberPlacement.numberLeft) {
            titleLeft = postNumberRight + itemSpace;
            titleTop = postNumberTop;
        } else {
            titleLeft = postNumberLeft;
            titleTop = postNumberBottom;
        }
        titleRight = titleLeft + titleView.getMeasuredWidth();
        titleBottom = titleTop + titleView.getMeasuredHeight();
        titleView.layout(titleLeft, titleTop, titleRight, titleBottom);

        // The excerpt shares the title's left edge and starts one itemSpace below it.
        excerptLeft = titleLeft;
        excerptTop = titleBottom + itemSpace;
        excerptRight = excerptLeft + excerptView.getMeasuredWidth();
        excerptBottom = excerptTop + excerptView.getMeasuredHeight();
        excerptView.layout(excerptLeft, excerptTop, excerptRight, excerptBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size part of each spec is used whatever its mode, so the view takes the full size
        // its parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        // The number is measured without limits, so it keeps its natural size.
        postNumberView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
        int titleWidth = width - getPaddingLeft() - getPaddingRight();
        int titleHeight = height - getPaddingTop() - getPaddingBottom();
        boolean rtl = FlipboardManager.getInstance().isRtl();
        // Left-to-right narrows the title by the number's width plus itemSpace. For example, a 600
        // px width with 20 px side padding, a 40 px number and 16 px itemSpace leaves 600 - 40 -
        // 40 - 16 = 504 px. Right-to-left puts the number on top and shortens the title's height
        // instead.
        if (!rtl) {
            numberPlacement = NumberPlacement.numberLeft;
            titleWidth -= postNumberView.getMeasuredWidth() + itemSpace;
        } else {
            numberPlacement = NumberPlacement.numberTop;
            titleHeight -= postNumberView.getMeasuredHeight();
        }

        titleView.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.AT_MOST));
        // The excerpt gets the height left after the title and one itemSpace gap, at the title's
        // width.
        titleHeight -= titleView.getMeasuredHeight() + itemSpace;

        excerptView.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.AT_MOST));
    }

    public void setNumber(int number) {
        postNumber = number;
    }

    @Override
    public boolean setTopOffset(int top) {
        return false;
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
