/*
 * Back stack listener that retitles the settings toolbar after each fragment change: section key 1
 * gets the notifications title, and any other key gets the general settings title.
 */
package flipboard.activities;

import android.app.FragmentManager;

import app.resources.StringIds;

class SettingsBackStackListener implements FragmentManager.OnBackStackChangedListener {
    final SettingsActivity activity;

    SettingsBackStackListener(SettingsActivity activity2) {
        this.activity = activity2;
    }

    @Override // android.app.FragmentManager.OnBackStackChangedListener
    public void onBackStackChanged() {
        SettingsSectionFragment fragment = this.activity.getCurrentFragment();
        // With no current fragment the toolbar keeps whatever title it had.
        if (fragment != null) {
            int i = StringIds.settings_vc_title;
            if (fragment.sectionKey == 1) {
                i = StringIds.settings_notifications_title;
            }
            this.activity.getToolbar().setTitle(i);
        }
    }
}
