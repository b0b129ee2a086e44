/*
 * Saves a typed app version override with spaces removed. Typing exactly the real version number
 * restores the plain app version. Anything else is saved with -override and the suffix appended,
 * so 5.1 with suffix x becomes 5.1-overridex.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.FLEditText;

class ProxyOverrideClickListener implements DialogInterface.OnClickListener {

    final String suffix;
    final SettingsSectionFragment owner;
    final FLEditText text;

    ProxyOverrideClickListener(SettingsSectionFragment owner, FLEditText text, String suffix) {
        this.owner = owner;
        this.text = text;
        this.suffix = suffix;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newString = text.getText().toString().trim().replace(" ", "");
        if (SettingsSectionFragment.versionNumber.equals(newString)) {
            owner.saveAppVersion(SettingsSectionFragment.appVersion);
        } else {
            owner.saveAppVersion(newString + "-override" + suffix);
        }
    }
}
