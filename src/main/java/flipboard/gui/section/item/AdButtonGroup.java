/*
 * Row of ad call-to-action buttons drawn over an optional gradient backdrop. bindButtons replaces
 * earlier buttons with views inflated from the ad's button list, records each button's color at
 * the same index, and shows the gradient unless the ad disables it. Measurement gives every button
 * the width and height of the largest one, layout centers the row horizontally, and dispatchDraw
 * strokes a rounded outline in each button's color before the children are drawn. The gradient
 * view is created in the constructor and stays the first child.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.resources.LayoutResources;
import app.resources.ViewIds;

import flipboard.gui.FLMediaView;
import flipboard.model.Ad;
import flipboard.service.MetricsTracker;
import flipboard.service.Section;
import flipboard.util.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class AdButtonGroup extends ViewGroup {
    Ad.VideoInfo videoInfo;
    Ad ad;

    public AdButtonGroup(Context context) {
        this(context, null, 0);
    }

    /**
     * Parallel lists: buttonColors at index k is the color of buttonViews at index k; bindButtons
     * fills both and dispatchDraw reads them together.
     */
    private final List<View> buttonViews = new ArrayList<View>(2);
    private final List<Integer> buttonColors = new ArrayList<Integer>(2);

    private final Paint outlinePaint = new Paint();
    private final RectF buttonRect = new RectF();
    /**
     * Full-size backdrop added before any button, so the buttons draw above it.
     */
    private final View gradientView;
    private final int cornerRadius;
    private final int gapWidth;

    /**
     * Old buttons are removed from both lists and the view before new ones are added; a null
     * buttonInfo or button list leaves no buttons and hides the gradient.
     */
    public synchronized void bindButtons(Section section, Ad.ButtonInfo buttonInfo, List<String> clickSignals) {
        for (View buttonView : buttonViews) {
            removeView(buttonView);
        }
        buttonViews.clear();
        buttonColors.clear();
        boolean shouldShowGradient = false;
        if (buttonInfo != null && buttonInfo.buttons != null) {
            MetricsTracker.log.debug("ad has buttons: %s", buttonInfo);
            for (Ad.Button button : buttonInfo.buttons) {
                View buttonView = createButtonView(section, button, clickSignals);
                buttonViews.add(buttonView);
                buttonColors.add(button.getColor());
                addView(buttonView);
            }
            shouldShowGradient = !buttonInfo.disable_gradient;
        }
        gradientView.setVisibility(shouldShowGradient ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Outlines are drawn before super.dispatchDraw, so they sit beneath the children; setAlpha
        // replaces the color's own alpha with 255 while the button is pressed and 128 otherwise.
        for (int k = 0, c = buttonViews.size(); k < c; k++) {
            View buttonView = buttonViews.get(k);
            outlinePaint.setColor(buttonColors.get(k));
            outlinePaint.setAlpha(buttonView.isPressed() ? 255 : 128);
            buttonRect.set(buttonView.getLeft(), buttonView.getTop(), buttonView.getRight(), buttonView.getBottom());
            canvas.drawRoundRect(buttonRect, cornerRadius, cornerRadius, outlinePaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (gradientView.getVisibility() != GONE) {
            // The gradient covers the whole measured area, ignoring padding.
            gradientView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        int c = buttonViews.size();
        if (c > 0) {
            int availableHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int totalGapWidth = (c - 1) * gapWidth;
            int totalWidth = 0;
            for (View view : buttonViews) {
                totalWidth += view.getMeasuredWidth();
            }
            // Centers the row: with 2 buttons 150 wide, a gap of 20 and 400 available, the gaps
            // take 20 and the buttons 300, so the offset is (400 - 20 - 300) / 2 = 40 and the
            // buttons start at 40 and 210 past the left padding.
            int centeringOffset = (availableWidth - totalGapWidth - totalWidth) / 2;
            int nextLeft = getPaddingLeft() + centeringOffset;
            for (View buttonView : buttonViews) {
                int viewHeight = buttonView.getMeasuredHeight();
                // viewTop is measured from 0, e.g. an available height of 100 and a button of 40
                // give a top of 30.
                int viewTop = (availableHeight - viewHeight) / 2;
                int viewLeft = nextLeft;
                int viewRight = viewLeft + buttonView.getMeasuredWidth();
                int viewBottom = viewTop + viewHeight;
                buttonView.layout(viewLeft, viewTop, viewRight, viewBottom);
                nextLeft = viewRight + gapWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The group takes the full spec width and height whatever the mode or content.
        setMeasuredDimension(maxWidth, maxHeight);
        if (gradientView.getVisibility() != GONE) {
            gradientView.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        }
        int c = buttonViews.size();
        if (c > 0) {
            int totalGapWidth = (c - 1) * gapWidth;
            // The first pass caps each button at an equal share of the width left after padding
            // and gaps, e.g. 400 wide, no padding, 3 buttons, gap 20: (400 - 40) / 3 = 120.
            int childMaxAllowedWidth = (maxWidth - getPaddingLeft() - getPaddingRight() - totalGapWidth) / c;
            int childWidthSpec = MeasureSpec.makeMeasureSpec(childMaxAllowedWidth, MeasureSpec.AT_MOST);
            int childMaxAllowedHeight = maxHeight;
            int childHeightSpec = MeasureSpec.makeMeasureSpec(childMaxAllowedHeight, MeasureSpec.AT_MOST);
            int viewMaxWidth = 0;
            int viewMaxHeight = 0;
            for (View buttonView : buttonViews) {
                buttonView.measure(childWidthSpec, childHeightSpec);
                viewMaxWidth = Math.max(viewMaxWidth, buttonView.getMeasuredWidth());
                viewMaxHeight = Math.max(viewMaxHeight, buttonView.getMeasuredHeight());
            }

            // The second pass forces every button to the largest width and height found, so all
            // buttons in the row are the same size.
            childWidthSpec = MeasureSpec.makeMeasureSpec(viewMaxWidth, MeasureSpec.EXACTLY);
            childHeightSpec = MeasureSpec.makeMeasureSpec(viewMaxHeight, MeasureSpec.EXACTLY);
            for (View buttonView : buttonViews) {
                buttonView.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    /**
     * Stores the ad together with its video_info; ad must not be null.
     */
    public void setVideoInfo(Ad ad) {
        this.ad = ad;
        this.videoInfo = ad.video_info;
    }

    public AdButtonGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdButtonGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The outline paint only strokes, so the rounded rectangles drawn in dispatchDraw are
        // outlines, not fills.
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(getResources().getDimensionPixelSize(DimenIds.ad_buttons_outline_stroke_width));
        // Radius and gap come from resources once and stay fixed for the view's lifetime.
        cornerRadius = getResources().getDimensionPixelSize(DimenIds.ad_buttons_corner_radius);
        gapWidth = getResources().getDimensionPixelSize(DimenIds.ad_buttons_gap_width);
        gradientView = new View(context);
        gradientView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gradientView.setBackgroundResource(DrawableIds.gradient_ad_buttons);
        addView(gradientView);
    }

    /**
     * Inflates one button: its icon loads from icon_url or is hidden when that is null, its text
     * takes the button color, and its click listener receives this group, the button, the click
     * signals and the section.
     */
    private View createButtonView(final Section section, final Ad.Button button, final List<String> clickSignals) {
        View buttonView = View.inflate(getContext(), LayoutResources.ad_button, null);
        FLMediaView buttonImageView = (FLMediaView) buttonView.findViewById(ViewIds.image);
        TextView buttonTextView = (TextView) buttonView.findViewById(ViewIds.text);
        if (button.icon_url != null) {
            ImageManager.createRequestBuilder(getContext()).load(button.icon_url).into(buttonImageView);
        } else {
            buttonImageView.setVisibility(GONE);
        }
        int color = button.getColor();
        // Text uses the button color at full opacity, while the pressed background uses alpha 50
        // and the outline 128 or 255.
        buttonTextView.setTextColor(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)));
        buttonTextView.setText(button.text);
        buttonView.setOnClickListener(new AdButtonClickListener(this, button, clickSignals, section));

        // Pressed-state background tinted with the button color
        StateListDrawable d = new StateListDrawable();
        // Eight values, one x and y radius per corner, all equal, so every corner matches; the
        // null inset makes the shape solid.
        float[] outerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius};
        RoundRectShape r = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable sd = new ShapeDrawable(r);
        sd.getPaint().setColor(Color.argb(50, Color.red(color), Color.green(color), Color.blue(color)));
        sd.getPaint().setStyle(Paint.Style.FILL);
        // Only the pressed state has a drawable, so in other states the button has no background
        // of its own.
        d.addState(new int[]{android.R.attr.state_pressed}, sd);

        buttonView.setBackground(d);

        return buttonView;
    }
}
