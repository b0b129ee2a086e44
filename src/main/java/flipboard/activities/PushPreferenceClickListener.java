/*
 * Records a push notification checkbox toggle in the fragment's pending state map and marks the
 * fragment as needing a save. It then submits a subscribe or unsubscribe usage event named from
 * the preference title.
 */
package flipboard.activities;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import app.util.Utils;
import flipboard.toolbox.usage.UsageEvent;

class PushPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final SettingsSectionFragment owner;

    PushPreferenceClickListener(SettingsSectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        CheckBoxPreference pref = (CheckBoxPreference) preference;
        // The map's entry takes priority over the checkbox, which supplies the starting value only
        // for a key not yet in the map.
        boolean checked = Utils.getBoolean(owner.checkedStates, pref.getKey(), pref.isChecked());
        checked = !checked;
        owner.checkedStates.put(pref.getKey(), checked);
        owner.needsSave = true;

        // Example: a title of Breaking News becomes the event type breaking_news.
        String pushNotificationEvent = pref.getTitle().toString().toLowerCase().replaceAll(" ", "_");
        UsageEvent.create(pref.isChecked() ? UsageEvent.EventAction.subscribe : UsageEvent.EventAction.unsubscribe, UsageEvent.EventCategory.push_message)
                .set(UsageEvent.CommonEventData.type, pushNotificationEvent)
                .submit();
        return true;
    }
}
