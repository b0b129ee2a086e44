// Stand-in for Flipboard's bottomsheet library (com.flipboard:bottomsheet-core 1.5.x, never taken from a registry): small in-tree replacement.
package com.flipboard.bottomsheet;

import android.view.View;

/** Transforms the content view (or the sheet) as the sheet moves. */
public interface ViewTransformer {
    void transformView(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent, View view);

    float getDimAlpha(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent, View view);
}
