/*
 * Shrinks a bottom sheet's content view and shifts it vertically while the sheet is dragged, but
 * only on devices flagged as high-memory. It also swaps the sheet's background colour and the
 * view's layer type depending on whether the sheet is partly or fully moved.
 */
package flipboard.gui;

import android.support.v4.content.ContextCompat;
import android.view.View;

import app.resources.R;
import app.util.DisplayUtils;
import com.flipboard.bottomsheet.BottomSheetLayout;
import flipboard.service.FlipboardManager;

public class BottomSheetScaleCallback extends com.flipboard.bottomsheet.BaseViewTransformer {
    @Override
    public void transformView(float translation, float maxTranslation, float offsetPx, BottomSheetLayout bottomSheet, View sheetView) {
        // On devices without the high-memory flag, the sheet view is left unscaled and
        // untranslated.
        if (!flipboard.activities.SettingsSectionFragment.highMemoryDevice) {
            return;
        }
        float scaleStartPercent = Math.min(translation / offsetPx, 1f);
        // Blends the scale linearly from 1 down to 0.9. For example, translation at half of
        // offsetPx gives a progress of 0.5 and a scale of 1 - 0.5 + 0.45 = 0.95.
        float scale = 1f - scaleStartPercent + 0.9f * scaleStartPercent;
        sheetView.setScaleX(scale);
        sheetView.setScaleY(scale);
        // A grey backdrop and a different layer type apply only between the two ends of the drag.
        // At 0 or the full height, both are reset.
        if (translation != 0 && translation != bottomSheet.getHeight()) {
            bottomSheet.setBackgroundColor(ContextCompat.getColor(sheetView.getContext(), R.color.gray_dark));
            DisplayUtils.setLayerType(sheetView, 2);
        } else {
            bottomSheet.setBackgroundColor(0);
            DisplayUtils.setLayerType(sheetView, 0);
        }

        // The first term re-centres the shrunken view, and the second adds up to 20 dp downward.
        // For example, with height 1000, a scale of 0.95, progress 0.5 and density 2, the result
        // is -25 + 20 = -5.
        float translationY = -(sheetView.getHeight() * (1 - scale)) / 2 + scaleStartPercent * 20 * sheetView.getContext().getResources().getDisplayMetrics().density;
        sheetView.setTranslationY(translationY);
    }
}
