/*
 * Opens in-app help for a FLPreference's FAQ id when its help button is tapped; the preference's
 * context must be an Activity for the cast.
 */
package flipboard.gui.settings;

import android.app.Activity;
import android.view.View;

import flipboard.util.HelpshiftSupport;

class PreferenceHelpClickListener implements View.OnClickListener {
    final FLPreference preference;

    PreferenceHelpClickListener(FLPreference fLPreference) {
        this.preference = fLPreference;
    }

    @Override
    public void onClick(View v) {
        HelpshiftSupport.showHelpWithQuery((Activity) this.preference.getContext(), this.preference.helpFaqPublishId);
    }
}
