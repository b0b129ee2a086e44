/*
 * Observer that receives the section loaded for a service login and posts a SectionLoadRunnable to
 * handle it. That runnable later calls onLoginComplete, which finishes the login activity.
 */
package flipboard.activities;

import app.util.Observer;
import flipboard.gui.section.SectionLauncher;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

class ServiceLoginSectionListener implements Observer<FlipboardManager, Section, Object> {
    final ServiceLoginActivity activity;

    ServiceLoginSectionListener(ServiceLoginActivity activity) {
        this.activity = activity;
    }

    @Override // app.util.Observer
    public void update(FlipboardManager observable, Section section, Object arg) {
        observable.post(new SectionLoadRunnable(this, section));
    }

    void onLoginComplete() {
        if (this.activity.viewSectionAfterSuccess) {
            // Reads activity.section, which the runnable sets before calling this; the section is
            // launched with source "social_login".
            SectionLauncher.from(this.activity.section).launch(this.activity, "social_login");
        }
        this.activity.finish();
    }
}
