/*
 * Draws a view or a detail page into one reusable bitmap through a canvas bound to it. It exposes
 * the result as a byte buffer together with the drawn width and height. When reflection finds the
 * bitmap's private mBuffer array, the pixels are read from it directly. Otherwise syncPixels
 * copies the bitmap into a heap ByteBuffer after each draw. One of the draw methods must run
 * before getPixelBuffer, getWidth, getHeight or transformBitmap give meaningful results.
 */
package flipboard.app.flip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SnapshotRenderer {

    private final Bitmap bitmap;

    private final Canvas canvas;

    private int backgroundColor;

    private ByteBuffer pixelBuffer;
    private byte[] pixels;

    /**
     * Shared by all instances; null means every renderer uses the copy path.
     */
    private static Field bufferField;
    private int width;
    private int height;
    static {
        // Looked up once per class load; a missing field leaves bufferField null.
        try {
            bufferField = Bitmap.class.getDeclaredField("mBuffer");
            bufferField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    SnapshotRenderer(Bitmap bitmap, int backgroundColor) {
        this.bitmap = bitmap;
        this.canvas = new Canvas(this.bitmap);
        this.backgroundColor = backgroundColor;
        if (bufferField != null) {
            try {
                pixels = (byte[]) bufferField.get(bitmap);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                // Clearing the static field switches this and all later instances to the copy
                // path.
                bufferField = null;
                this.pixelBuffer = ByteBuffer.allocate(bitmap.getByteCount());
            }
        } else {
            this.pixelBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        }
    }

    private void syncPixels() {
        if (bufferField == null) {
            ((Buffer) pixelBuffer).rewind();
            this.bitmap.copyPixelsToBuffer(pixelBuffer);
            this.pixels = pixelBuffer.array();
        }
    }

    void drawView(View view, int width, int height) {
        this.width = width;
        this.height = height;
        // Render the view offscreen
        // If the page view's background is null, the canvas we draw into must be cleared.
        Drawable ground = view.getBackground();
        // With no background drawable, nothing would overwrite the previous snapshot, so the
        // bitmap is filled with backgroundColor first.
        if (ground == null) {
            bitmap.eraseColor(backgroundColor);
        }

        int checkpoint = canvas.save();
        // The OR is nonzero when either scroll offset is nonzero.
        if ((view.getScrollX() | view.getScrollY()) != 0) {
            canvas.translate((float) (-view.getScrollX()), (float) (-view.getScrollY()));
        }

        if (view instanceof ChildHostView) {
            ChildHostView childHostView = (ChildHostView) view;
            // A page created just now has no size yet, so the host is re-measured exactly at its
            // existing measured size and laid out before drawing.
            if (childHostView.inflatePage()) {
                view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY));

                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }

            // Draws the page content directly, bypassing the visibility check in the host's draw.
            childHostView.drawPage(canvas);
        } else {
            view.draw(canvas);
        }

        // Restoring undoes the scroll translation so the next draw starts untransformed.
        canvas.restoreToCount(checkpoint);
        syncPixels();
    }

    public ByteBuffer getPixelBuffer() {
        // Wraps the array without copying, so later draws change the returned buffer's contents.
        // In the copy path it returns null before the first draw.
        return pixels != null ? ByteBuffer.wrap(pixels) : null;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void drawPage(DetailView view, int index) {
        width = view.getWidth();
        height = view.getHeight();
        // Unlike drawView, this does not clear the bitmap first.
        view.drawPage(this.canvas, index);
        syncPixels();
    }

    public boolean canFit(int width, int height) {
        // True when the bitmap is at least as large in both dimensions; for example, 1080x1920
        // fits 1080x1800 but not 1200x1800.
        return bitmap.getWidth() >= width && bitmap.getHeight() >= height;
    }

    public Bitmap transformBitmap(Matrix matrix) {
        // Crops to the last drawn width and height, then applies the matrix with filtering.
        return Bitmap.createBitmap(bitmap, 0,0, this.width, this.height, matrix, true);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
