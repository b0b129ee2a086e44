/*
 * Click handler that hands every tap on its view to the compose activity's hideKeyboardAndReset
 * method, ignoring which view was tapped.
 */
package flipboard.activities;

import android.view.View;

class ComposeSettingsClickListener implements View.OnClickListener {
    final FlipComposeActivity activity;

    ComposeSettingsClickListener(FlipComposeActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.hideKeyboardAndReset();
    }
}
