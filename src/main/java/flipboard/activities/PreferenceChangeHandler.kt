package flipboard.activities

import android.preference.Preference
import android.preference.TwoStatePreference

/** Shows a changed setting's new value as its summary (checkboxes show their state themselves) and accepts it. */
internal class PreferenceChangeHandler(private val owner: SettingsSectionFragment) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        if (preference != null && preference !is TwoStatePreference) {
            preference.summary = newValue?.toString()
        }
        return true
    }
}
