/*
 * Opens the in-app help screen from the login activity when its help view is clicked.
 */
package flipboard.activities;

import android.view.View;

import flipboard.util.HelpshiftSupport;

class ServiceLoginHelpClickListener implements View.OnClickListener {

    final ServiceLoginActivity activity;

    ServiceLoginHelpClickListener(ServiceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HelpshiftSupport.showHelp(activity);
    }
}
