/*
 * Builds a linear-gradient shader for a ShapeDrawable whose start and end points are stored as
 * fractions of the drawable's size, so the gradient follows whatever bounds the drawable is given.
 */
package flipboard.gui.section;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

final class FractionalLinearGradientFactory extends ShapeDrawable.ShaderFactory {
    final float endXFraction;
    final float endYFraction;
    final int[] colors;
    final float startXFraction;
    final float startYFraction;

    FractionalLinearGradientFactory(float startXFraction, float startYFraction, float endXFraction, float endYFraction,
            int[] colors) {
        this.startXFraction = startXFraction;
        this.startYFraction = startYFraction;
        this.endXFraction = endXFraction;
        this.endYFraction = endYFraction;
        this.colors = colors;
    }

    @Override
    public Shader resize(int width, int height) {
        // Each fraction is scaled by the current size; for example, a width of 200 and a
        // startXFraction of 0.5 put the start x at 100. Null positions spread the colors evenly,
        // and CLAMP extends the edge colors past the endpoints.
        return new LinearGradient(((float) width) * this.startXFraction, ((float) height) * this.startYFraction,
                ((float) width) * this.endXFraction, ((float) height) * this.endYFraction, this.colors, null,
                Shader.TileMode.CLAMP);
    }
}
