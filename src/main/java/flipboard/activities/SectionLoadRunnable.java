/*
 * Runnable posted when a section arrives for the service login screen. It does nothing unless the
 * activity is resumed, and finishes the activity when the section is null. Otherwise it stores the
 * section and either shows an alert whose dismissal completes login, or, when no alert is shown,
 * completes login at once.
 */
package flipboard.activities;

import flipboard.service.AlertHelper;
import flipboard.service.Section;

class SectionLoadRunnable implements Runnable {
    final ServiceLoginSectionListener loginListener;
    final Section section;

    SectionLoadRunnable(ServiceLoginSectionListener loginListener, Section section) {
        this.loginListener = loginListener;
        this.section = section;
    }

    @Override // java.lang.Runnable
    public void run() {
        ServiceLoginActivity serviceLoginActivity = this.loginListener.activity;
        if (!serviceLoginActivity.resumed) {
            return;
        }
        if (this.section != null) {
            serviceLoginActivity.section = this.section;
            if (!AlertHelper.tryShowLimitedAccessAlertForService(serviceLoginActivity, serviceLoginActivity.serviceName, false, new LoginFragmentCallback(this))) {
                this.loginListener.onLoginComplete();
                return;
            }
            return;
        }
        serviceLoginActivity.finish();
    }
}
