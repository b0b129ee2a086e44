/*
 * Click handler of the edition picker. It maps the clicked row to an edition and flags it as
 * current. It saves that edition's locale, clears the fragment's cached guide, refreshes the
 * guides preference and fetches contentGuide.json again.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.model.ConfigEdition;
import flipboard.service.FlipboardManager;
import flipboard.service.SharedPrefsHolder;

import java.util.List;

/** An edition was picked: it becomes the content guide's locale and the guide is fetched again for it. */
class ContentGuideSelectListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment owner;
    final List<ConfigEdition> editions;
    final ConfigEdition current;

    ContentGuideSelectListener(SettingsSectionFragment owner, List<ConfigEdition> editions, ConfigEdition current) {
        this.owner = owner;
        this.editions = editions;
        this.current = current;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is the clicked row's position, so the list order must match the dialog's rows.
        ConfigEdition selected = editions.get(which);
        // This is a reference comparison: it matches only when current is the very object held in
        // the list.
        if (selected == current) {
            return;
        }
        // Only the selected entry ends up flagged; all others are cleared.
        for (ConfigEdition edition : editions) {
            edition.currentEdition = edition == selected;
        }
        SharedPrefsHolder.getGlobalSharedPrefs().edit().putString("content_guide_locale", selected.locale).apply();
        FlipboardManager.getInstance().setEditions(editions);
        owner.contentGuide = null;
        owner.refreshPreference("pref_international_content_guides");
        FlipboardManager.getInstance().watchedFile("contentGuide.json").fetch();
    }
}
