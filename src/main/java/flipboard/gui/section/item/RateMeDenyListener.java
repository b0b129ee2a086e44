package flipboard.gui.section.item;

import android.view.View;

/**
 * Handles a click on the rate me "no" button.
 */
class RateMeDenyListener implements View.OnClickListener {
    final RateMeItemView view;

    RateMeDenyListener(RateMeItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.onRateNo();
    }
}
