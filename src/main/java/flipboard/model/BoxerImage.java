package flipboard.model;

import android.graphics.Point;
import android.graphics.PointF;

import com.google.gson.annotations.Expose;

import java.util.Collections;
import java.util.List;

public class BoxerImage {
    @Expose
    public String url;

    @Expose
    public long width;

    @Expose
    public long height;

    @Expose
    public Point focus;

    @Expose
    public long refWidth;

    @Expose
    public long refHeight;

    @Expose
    public boolean graphic;

    @Expose
    public List<BoxerImage> alternates = Collections.emptyList();

    /**
     * Get url for the best image to use for specified width and height.
     */
    public String bestUrlForSize(int targetWidth, int targetHeight) {
        BoxerImage bestMatch = this;
        for (BoxerImage alternate : alternates) {
            if (alternate.width < bestMatch.width &&
                    alternate.height < bestMatch.height &&
                    alternate.width > targetWidth * 0.75 &&
                    alternate.height > targetHeight * 0.75) {
                bestMatch = alternate;
            }
        }
        return bestMatch.url;
    }

    /**
     * Gets the biggest version of this image for when we need the best possible image.
     */
    public BoxerImage biggest() {
        BoxerImage biggest = this;
        for (BoxerImage b : alternates) {
            if (b.url != null && b.width > biggest.width && b.height > biggest.height) {
                biggest = b;
            }
        }
        return biggest;
    }

    /**
     * Returns point indicating where in the image to crop on using the focus point.
     * Returns null if we don't have focus information.
     */
    public PointF getRelativeFocus() {
        if (focus != null && refHeight > 0 && refWidth > 0) {
            return new PointF(((float) focus.x) / refWidth, ((float) focus.y) / refHeight);
        }
        return null;
    }
}
