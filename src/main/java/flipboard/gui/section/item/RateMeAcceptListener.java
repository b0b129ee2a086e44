package flipboard.gui.section.item;

import android.view.View;

/**
 * Handles a click on the rate me "yes" button.
 */
class RateMeAcceptListener implements View.OnClickListener {
    final RateMeItemView view;

    RateMeAcceptListener(RateMeItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.onRateYes();
    }
}
