package flipboard.activities;

import android.content.DialogInterface;

/**
 * Overrides the app's locale with the one picked ("System Provided" drops the override) and offers to restart, which
 * applies it; "Custom..." keeps the current one.
 */
class LocaleSelectListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment owner;
    final String[] locales;
    final String currentLocale;

    LocaleSelectListener(SettingsSectionFragment owner, String[] locales, String currentLocale) {
        this.owner = owner;
        this.locales = locales;
        this.currentLocale = currentLocale;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String picked = locales[which];
        if ("Custom...".equals(picked) || picked.equals(currentLocale)) {
            return;
        }
        if ("System Provided".equals(picked)) {
            if (currentLocale == null) {
                return;
            }
            owner.preferences.edit().remove("locale_override").apply();
        } else {
            owner.preferences.edit().putString("locale_override", picked).apply();
        }
        owner.refreshPreference("locale_override");
        owner.showRestartDialog();
    }
}
