// Stand-in for Flipboard's bottomsheet library (com.flipboard:bottomsheet-core 1.5.x, never taken from a registry): small in-tree replacement.
package com.flipboard.bottomsheet;

import android.view.View;

/** A transformer that dims the content in proportion to how far the sheet is up. */
public abstract class BaseViewTransformer implements ViewTransformer {
    public static final float MAX_DIM_ALPHA = 0.7f;

    @Override
    public float getDimAlpha(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent, View view) {
        float progress = maxTranslation > 0 ? translation / maxTranslation : 0f;
        return Math.max(0f, Math.min(1f, progress)) * MAX_DIM_ALPHA;
    }
}
