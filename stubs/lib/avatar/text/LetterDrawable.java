// Stand-in for TextDrawable by amulyakhare (com.amulyakhare:com.amulyakhare.textdrawable 1.0.1, renamed here
// lib.avatar.text.LetterDrawable; not served on Maven Central): a drawable that draws its letter centred on a
// rounded rectangle of the given colour, with the builder API the app calls.
package lib.avatar.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class LetterDrawable extends Drawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final String text;
    private final float radius;
    private final int width;
    private final int height;

    /**
     * The config here offers only width, height and font, unlike TextDrawable, whose builder also
     * sets text colour, border, font size, bold and upper case; in this stub the text is always
     * white and its size always comes from the bounds.
     */
    public interface ConfigBuilder {
        ConfigBuilder width(int width);

        ConfigBuilder height(int height);

        ConfigBuilder useFont(Typeface font);

        ShapeBuilder endConfig();
    }

    public interface ShapeBuilder {
        ConfigBuilder beginConfig();

        LetterDrawable buildRoundRect(String text, int color, int radius);
    }

    public static ShapeBuilder builder() {
        return new Builder();
    }

    private static final class Builder implements ConfigBuilder, ShapeBuilder {
        private int width = -1;
        private int height = -1;
        private Typeface font = Typeface.create("sans-serif-light", Typeface.NORMAL);

        @Override
        public ConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public ConfigBuilder width(int width) {
            this.width = width;
            return this;
        }

        @Override
        public ConfigBuilder height(int height) {
            this.height = height;
            return this;
        }

        @Override
        public ConfigBuilder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        @Override
        public ShapeBuilder endConfig() {
            return this;
        }

        @Override
        public LetterDrawable buildRoundRect(String text, int color, int radius) {
            return new LetterDrawable(text, color, radius, width, height, font);
        }
    }

    private LetterDrawable(String text, int color, float radius, int width, int height, Typeface font) {
        this.text = text;
        this.radius = radius;
        this.width = width;
        this.height = height;
        shapePaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(font);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        rect.set(bounds);
        canvas.drawRoundRect(rect, radius, radius, shapePaint);
        int w = bounds.width();
        int h = bounds.height();
        textPaint.setTextSize(Math.min(w, h) / 2f);
        float baseline = bounds.top + h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.left + w / 2f, baseline, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
