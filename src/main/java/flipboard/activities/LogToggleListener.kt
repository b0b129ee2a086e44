package flipboard.activities

import android.preference.CheckBoxPreference
import android.preference.Preference
import flipboard.util.Logger

/** Turns the named log on or off as its checkbox is ticked. */
internal class LogToggleListener(
        private val owner: SettingsSectionFragment,
        private val loggerName: String,
        private val preference: CheckBoxPreference
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(clicked: Preference): Boolean {
        Logger.getLogger(loggerName).isEnabled = preference.isChecked
        return true
    }
}
