/*
 * Saves a settings row's checkbox state to shared preferences, under the row's key, when the
 * checkbox is clicked.
 */
package flipboard.activities;

import android.view.View;
import android.widget.CheckBox;

class DensityCheckClickListener implements View.OnClickListener {
	final SettingsDensityActivity.SettingsAdapter adapter;
	final SettingsDensityActivity.SettingsRow setting;
	final CheckBox checkBox;

	DensityCheckClickListener(SettingsDensityActivity.SettingsAdapter settingsAdapter, SettingsDensityActivity.SettingsRow settingsRow, CheckBox checkBox) {
		this.adapter = settingsAdapter;
		this.setting = settingsRow;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		// While the manager reports touch as active, the click is dropped, so the stored
		// preference keeps its earlier value.
		if (adapter.activity.flipboardManager.isTouchActive()) {
			return;
		}
		// apply() writes in the background without blocking the UI thread.
		adapter.activity.sharedPreferences.edit().putBoolean(setting.prefKey, checkBox.isChecked()).apply();
	}
}
