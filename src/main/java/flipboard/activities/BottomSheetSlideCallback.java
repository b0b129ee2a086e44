/*
 * Moves the comments screen's bottom bar and floating button in step with the sheet's slide.
 * Progress is translation divided by the peeked translation, clamped to 0..1. At 0 the bar sits
 * one full height below its rest position, the button half its height below, and the button is
 * fully transparent.
 */
package flipboard.activities;

import android.view.View;

import com.flipboard.bottomsheet.BaseViewTransformer;
import com.flipboard.bottomsheet.BottomSheetLayout;

import app.util.DisplayUtils;
import app.util.Utils;

class BottomSheetSlideCallback extends BaseViewTransformer {

    final ShowBottomSheetRunnable owner;

    BottomSheetSlideCallback(ShowBottomSheetRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void transformView(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout bsl, View view) {
        CommentsActivity activity = owner.activity;
        // With the bar gone nothing is moved, so the button is left untouched too.
        if (activity.bottomBar.getVisibility() == View.GONE) {
            return;
        }

        // Example: translation 150 with peeked 300 gives 0.5, so a 100px bar shifts down 50 and a
        // 100px button shifts down 100 - 100*0.75 = 25.
        float sheetProgress = Utils.clamp(translation / peekedTranslation, 0.0F, 1.0F);
        activity.bottomBar.setTranslationY((float) activity.bottomBar.getHeight() - (float) owner.activity.bottomBar.getHeight() * sheetProgress);
        activity.fab.setTranslationY((float) activity.fab.getHeight() - (float) owner.activity.fab.getHeight() * (sheetProgress / 2.0F + 0.5F));
        // Layer type 2 is set only while translation is strictly between 0 and the layout height;
        // at either end it goes back to 0.
        if (translation != 0.0F && translation != (float) bsl.getHeight()) {
            DisplayUtils.setLayerType(owner.activity.fab, 2);
        } else {
            DisplayUtils.setLayerType(owner.activity.fab, 0);
        }

        owner.activity.fab.setAlpha(sheetProgress);
    }
}
