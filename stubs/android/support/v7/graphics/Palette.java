// Stand-in for com.android.support:palette-v7 28.0.0 (not served on Maven Central): a small palette that
// quantizes the bitmap's colours (5 bits per channel, as the real one starts) and picks swatches with the
// real targets' lightness/saturation ranges and weights.
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Palette {
    private static final int MAX_COLORS = 16;
    private static final int MAX_AREA = 112 * 112;

    /** A colour of the image and how many pixels have it. */
    private static final class Swatch {
        private final int rgb;
        private final int population;
        private final float[] hsl = new float[3];

        Swatch(int rgb, int population) {
            this.rgb = rgb;
            this.population = population;
            android.support.v4.graphics.ColorUtils.colorToHSL(rgb, hsl);
        }
    }

    public static final class Builder {
        private final Bitmap bitmap;

        Builder(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) {
                throw new IllegalArgumentException("Bitmap is not valid");
            }
            this.bitmap = bitmap;
        }

        public Palette generate() {
            Bitmap scaled = bitmap;
            int area = bitmap.getWidth() * bitmap.getHeight();
            if (area > MAX_AREA) {
                double scale = Math.sqrt(MAX_AREA / (double) area);
                scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) Math.ceil(bitmap.getWidth() * scale)),
                        Math.max(1, (int) Math.ceil(bitmap.getHeight() * scale)), false);
            }
            int width = scaled.getWidth();
            int height = scaled.getHeight();
            int[] pixels = new int[width * height];
            scaled.getPixels(pixels, 0, width, 0, 0, width, height);
            if (scaled != bitmap) {
                scaled.recycle();
            }

            SparseIntArray histogram = new SparseIntArray();
            for (int pixel : pixels) {
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                int key = ((Color.red(pixel) >> 3) << 10) | ((Color.green(pixel) >> 3) << 5) | (Color.blue(pixel) >> 3);
                histogram.put(key, histogram.get(key) + 1);
            }
            List<Swatch> swatches = new ArrayList<>();
            for (int i = 0; i < histogram.size(); i++) {
                int key = histogram.keyAt(i);
                int r = ((key >> 10) & 31) << 3 | 4;
                int g = ((key >> 5) & 31) << 3 | 4;
                int b = (key & 31) << 3 | 4;
                Swatch swatch = new Swatch(Color.rgb(r, g, b), histogram.valueAt(i));
                if (!isBlackWhiteOrRedILine(swatch.hsl)) {
                    swatches.add(swatch);
                }
            }
            Collections.sort(swatches, new Comparator<Swatch>() {
                @Override
                public int compare(Swatch a, Swatch b) {
                    return b.population - a.population;
                }
            });
            // The real Palette merges the 5-bit buckets by median cut into at most 16 averaged
            // colours, while this stub keeps the 16 most populous buckets as they are, each shown
            // at its bucket's midpoint, so close shades of one hue stay separate swatches.
            if (swatches.size() > MAX_COLORS) {
                swatches = new ArrayList<>(swatches.subList(0, MAX_COLORS));
            }
            return new Palette(swatches);
        }

        private static boolean isBlackWhiteOrRedILine(float[] hsl) {
            return hsl[2] <= 0.05f || hsl[2] >= 0.95f || (hsl[0] >= 10f && hsl[0] <= 37f && hsl[1] <= 0.82f);
        }
    }

    private final List<Swatch> swatches;
    private final Swatch dominant;
    private final Swatch lightVibrant;
    private final Swatch vibrant;
    private final Swatch darkVibrant;
    private final Swatch lightMuted;
    private final Swatch muted;
    private final Swatch darkMuted;

    private Palette(List<Swatch> swatches) {
        this.swatches = swatches;
        this.dominant = swatches.isEmpty() ? null : swatches.get(0);
        // Targets are claimed in turn, and a swatch taken by one is skipped by later ones; the
        // real builder claims light vibrant before vibrant, so the two can get other colours than
        // here.
        Set<Swatch> used = new HashSet<>();
        // targets as the real Palette: lightness min/target/max, saturation min/target/max
        vibrant = pick(used, 0.3f, 0.5f, 0.7f, 0.35f, 1f, 1f);
        lightVibrant = pick(used, 0.55f, 0.74f, 1f, 0.35f, 1f, 1f);
        darkVibrant = pick(used, 0f, 0.26f, 0.45f, 0.35f, 1f, 1f);
        muted = pick(used, 0.3f, 0.5f, 0.7f, 0f, 0.3f, 0.4f);
        lightMuted = pick(used, 0.55f, 0.74f, 1f, 0f, 0.3f, 0.4f);
        darkMuted = pick(used, 0f, 0.26f, 0.45f, 0f, 0.3f, 0.4f);
    }

    private Swatch pick(Set<Swatch> used, float minL, float targetL, float maxL, float minS, float targetS, float maxS) {
        int maxPopulation = dominant == null ? 1 : dominant.population;
        Swatch best = null;
        float bestScore = 0f;
        for (Swatch swatch : swatches) {
            float s = swatch.hsl[1];
            float l = swatch.hsl[2];
            if (used.contains(swatch) || s < minS || s > maxS || l < minL || l > maxL) {
                continue;
            }
            float score = 0.24f * (1f - Math.abs(s - targetS))
                    + 0.52f * (1f - Math.abs(l - targetL))
                    + 0.24f * (swatch.population / (float) maxPopulation);
            if (best == null || score > bestScore) {
                best = swatch;
                bestScore = score;
            }
        }
        if (best != null) {
            used.add(best);
        }
        return best;
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    public int getDominantColor(int defaultColor) {
        return dominant != null ? dominant.rgb : defaultColor;
    }

    public int getVibrantColor(int defaultColor) {
        return vibrant != null ? vibrant.rgb : defaultColor;
    }

    public int getLightVibrantColor(int defaultColor) {
        return lightVibrant != null ? lightVibrant.rgb : defaultColor;
    }

    public int getDarkVibrantColor(int defaultColor) {
        return darkVibrant != null ? darkVibrant.rgb : defaultColor;
    }

    public int getMutedColor(int defaultColor) {
        return muted != null ? muted.rgb : defaultColor;
    }

    public int getLightMutedColor(int defaultColor) {
        return lightMuted != null ? lightMuted.rgb : defaultColor;
    }

    public int getDarkMutedColor(int defaultColor) {
        return darkMuted != null ? darkMuted.rgb : defaultColor;
    }
}
