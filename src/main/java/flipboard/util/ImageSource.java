package flipboard.util;

import android.graphics.PointF;

/**
 * An image the image loader can size and place: its largest URL and size, the URL that best fits a view, the focus
 * point to crop around and the dominant colours to show while it loads. {@link ImageInfo} wraps the validated image
 * model, {@link ImageWrapper} the server one.
 */
public abstract class ImageSource {

    public abstract int[] dominantColors();

    public abstract PointF focusPoint();

    /** The URL of the largest available size. */
    public abstract String url();

    public abstract int height();

    public abstract int width();

    /** Whether this is a still photograph (never an animation, whatever the file type). */
    public abstract boolean isStill();

    /** The URL of the smallest size that still fills {@code width} x {@code height} pixels. */
    public abstract String bestFitUrl(int width, int height);

    public String getLargestUrl() {
        return url();
    }

    public String getUrlFor(int width, int height) {
        return bestFitUrl(width, height);
    }

    public int getOriginalWidth() {
        return width();
    }

    public int getOriginalHeight() {
        return height();
    }

    public int[] getDominantColors() {
        return dominantColors();
    }

    public PointF getFocusPoint() {
        return focusPoint();
    }
}
