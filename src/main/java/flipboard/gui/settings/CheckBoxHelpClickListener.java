/*
 * Opens the in-app help for a FLCheckBoxPreference's FAQ id when its help button is tapped.
 */
package flipboard.gui.settings;

import android.app.Activity;
import android.view.View;

import flipboard.util.HelpshiftSupport;

class CheckBoxHelpClickListener implements View.OnClickListener {
    final FLCheckBoxPreference preference;

    CheckBoxHelpClickListener(FLCheckBoxPreference fLCheckBoxPreference) {
        this.preference = fLCheckBoxPreference;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the preference's context to be an Activity.
        HelpshiftSupport.showHelpWithQuery((Activity) this.preference.getContext(), this.preference.helpFaqPublishId);
    }
}
