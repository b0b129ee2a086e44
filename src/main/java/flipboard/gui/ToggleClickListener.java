/*
 * Flips the toggle button's state on any click of the view it is attached to.
 */
package flipboard.gui;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final FLChameleonToggleButton toggle;

    ToggleClickListener(FLChameleonToggleButton toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {
        this.toggle.toggle();
    }
}
