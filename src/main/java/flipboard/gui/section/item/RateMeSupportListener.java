package flipboard.gui.section.item;

import android.view.View;

/**
 * Opens support in response to a click
 */
class RateMeSupportListener implements View.OnClickListener {
    final RateMeItemView view;

    RateMeSupportListener(RateMeItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.openSupport();
    }
}
