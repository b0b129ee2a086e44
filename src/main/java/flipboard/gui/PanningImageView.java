/*
 * Shows one image scaled to the view's height and slides it sideways through translationX. At 0
 * the image's left edge sits at the view's left, and at maxOffset its right edge meets the view's
 * right. onMeasure computes the scale and maxOffset. panBy follows drags and sets atEdge, while
 * snapBack posts SnapBackRunnable to animate to maxOffset, and its EdgeAnimatorListener sets
 * atEdge on arrival. startPanning moves the image between both ends without user input.
 */
package flipboard.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.resources.StyleableIds;
import flipboard.model.Image;
import flipboard.util.ImageManager;

public class PanningImageView extends FloaterLayout {
    ImageView imageView;
    /**
     * Milliseconds for one full pan, read from the android:duration attribute; it stays 0 when
     * there are no attributes, which keeps startPanning idle.
     */
    int duration;
    String imageUrl = "";
    /**
     * Negative by the amount the scaled image is wider than the view; zero or positive when it is
     * not wider, and 0 before the first measure.
     */
    float maxOffset;
    /**
     * True while the image rests at maxOffset, in which case snapBack does nothing.
     */
    boolean atEdge = false;

    public PanningImageView(Context context) {
        super(context);
        initViews(context, null);
    }

    public PanningImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public PanningImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PanningImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        imageView = new ImageView(context);
        // A top-left pivot keeps scaling anchored to the left edge, so translation 0 lines the
        // image's left edge up with the view's left edge.
        imageView.setPivotX(0.0F);
        imageView.setPivotY(0.0F);
        addView(imageView);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.PanningImageView);
            Drawable drawable = a.getDrawable(StyleableIds.PanningImageView_android_src);
            int duration = a.getInt(StyleableIds.PanningImageView_android_duration, 0);
            boolean layerHardware = a.getBoolean(StyleableIds.PanningImageView_useHardwareLayer, false);
            a.recycle();
            applyDrawable(drawable, duration);
            if (layerHardware) {
                // 2 is View.LAYER_TYPE_HARDWARE.
                imageView.setLayerType(2, null);
            }
        }
    }

    private void applyDrawable(Drawable drawable, int duration) {
        this.duration = duration;
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    public void panBy(int dx) {
        float startPosition = imageView.getTranslationX();
        float endPosition = startPosition - dx;
        // A positive dx moves toward maxOffset and clamps there: with maxOffset -200, start -150
        // and dx 80, the end would be -230, so the image stops at -200 and atEdge turns on.
        if (dx > 0) {
            if (startPosition > maxOffset) {
                if (endPosition < maxOffset) {
                    imageView.setTranslationX(maxOffset);
                    atEdge = true;
                } else {
                    imageView.setTranslationX(endPosition);
                    atEdge = false;
                }
            } else {
                // Already at or past the far edge, so the image does not move.
                atEdge = true;
            }
        } else if (startPosition < 0.0F) {
            if (endPosition > 0.0F) {
                imageView.setTranslationX(0.0F);
            } else {
                imageView.setTranslationX(endPosition);
            }
            atEdge = false;
        }
    }

    public void snapBack() {
        // Skipped when the image already rests at the edge or there is no image to move.
        if (!atEdge && imageView.getDrawable() != null) {
            post(new SnapBackRunnable(this));
        }
    }

    public void cancelAnimation() {
        imageView.animate().cancel();
    }

    /**
     * Pans the image slowly from one edge to the other and back, {@link #duration} ms each way, until
     * {@link #stopPanning()}.
     */
    public void startPanning() {
        // There is nothing to pan without an image, a positive duration and an image wider than
        // the view.
        if (imageView.getDrawable() == null || duration <= 0 || maxOffset >= 0.0F) {
            return;
        }
        // Heads for whichever end is farther away: with maxOffset -200, from 0 it goes to -200,
        // and from -200 back to 0. Each leg takes the full duration whatever its length.
        float target = imageView.getTranslationX() <= maxOffset / 2.0F ? 0.0F : maxOffset;
        // withEndAction does not run when the animation is cancelled, which is how stopPanning
        // ends the loop.
        imageView.animate().translationX(target).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                startPanning();
            }
        });
    }

    /** Stops the panning started with {@link #startPanning()} where it is. */
    public void stopPanning() {
        cancelAnimation();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places the image at its own measured size; scale and translation then set where it
        // appears.
        imageView.layout(0, 0, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = imageView.getDrawable();
        // The view takes the full offered size, whatever the image's size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        int drawableWidth;
        int drawableHeight;
        if (drawable == null) {
            // Without a drawable the image is measured to the view's own size, which gives scale 1
            // and maxOffset 0.
            drawableWidth = getMeasuredWidth();
            drawableHeight = getMeasuredHeight();
        } else {
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
        }
        imageView.measure(MeasureSpec.makeMeasureSpec(drawableWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(drawableHeight, MeasureSpec.EXACTLY));
        // Fits the image to the view's height: a 1000x500 drawable in a 400x300 view gives scale
        // 0.6, a drawn width of 600 and maxOffset -(600 - 400) = -200.
        float scale = (float) getMeasuredHeight() / (float) imageView.getMeasuredHeight();
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
        maxOffset = -(scale * (float) imageView.getMeasuredWidth() - (float) getMeasuredWidth());
    }

    public void setImage(Image image) {
        // Loads only when the image's largest URL differs, ignoring case, from imageUrl; the
        // bitmap is delivered on the Android main thread to a PanningImageObserver.
        if (image != null && !imageUrl.equalsIgnoreCase(image.getLargestAvailableUrl())) {
            ImageManager.createRequestBuilder(getContext())
                    .load(image)
                    .asBitmap()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new PanningImageObserver(this, image));
        }

    }
}
