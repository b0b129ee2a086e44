/*
 * When its view is clicked, starts the native login for the one service captured at construction;
 * the login activity does all the work.
 */
package flipboard.activities;

import android.view.View;

import flipboard.model.ConfigService;

class ConfigServiceClickListener implements View.OnClickListener {

    final ConfigService service;
    final ServiceLoginActivity owner;

    ConfigServiceClickListener(ServiceLoginActivity owner, ConfigService service) {
        this.owner = owner;
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        owner.submitNativeLogin(service);
    }

}
