/*
 * Keeps a frame at a set shape: setAspectRatio stores width over height and asks for layout only
 * on a change, and onMeasure turns the given width into an exact height before FrameLayout
 * measures the children.
 */
package flipboard.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose height follows its width: height = width / {@link #aspectRatio} (width over height). An aspect
 * ratio of 0 leaves the measuring to {@link FrameLayout}.
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {
    /** Width over height; 0 for none. */
    protected float aspectRatio;

    public FixedAspectRatioFrameLayout(Context context) {
        super(context);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        // Skipping equal values avoids needless layout passes.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Applies only for a positive ratio and a bounded width; an UNSPECIFIED width carries no
        // usable size, so the usual measuring is kept.
        if (aspectRatio > 0f && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // E.g. width 1200 at ratio 1.5 gives height 800; the cast truncates toward zero.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
