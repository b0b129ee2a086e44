/*
 * Shows a plain list of checkboxes, each bound to one boolean in the app's shared preferences.
 * onCreate builds the rows: two density rows that apply everywhere, plus two more whose keys end
 * with the section id when the intent carries extra_section_id. SettingsAdapter draws each row as
 * a CheckBox, reads its checked state from sharedPreferences on every bind, and hands clicks to
 * DensityCheckClickListener along with the adapter, row and box.
 */
package flipboard.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.resources.StringIds;

/**
 * Item density overrides (debug): high or low density everywhere, and for the section it was opened from
 * (extra_section_id). Each row is a checkbox kept in the app's preferences under its key.
 */
public class SettingsDensityActivity extends FlipboardActivity {

    /** One checkbox: its title and the preference it sets. */
    static class SettingsRow {
        final String title;
        final String prefKey;

        SettingsRow(String title, String prefKey) {
            this.title = title;
            this.prefKey = prefKey;
        }
    }

    /**
     * Keeps the activity so it can create checkboxes and read its preferences; positions index
     * straight into the rows list.
     */
    static class SettingsAdapter extends BaseAdapter {
        final SettingsDensityActivity activity;
        final List<SettingsRow> rows;

        SettingsAdapter(SettingsDensityActivity activity, List<SettingsRow> rows) {
            this.activity = activity;
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public SettingsRow getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; nothing here changes the list after onCreate, so ids
            // stay stable.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is already a CheckBox; otherwise a new one is
            // made.
            CheckBox checkBox = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(activity);
            SettingsRow row = getItem(position);
            checkBox.setText(row.title);
            // State is read from the preferences on every bind rather than cached, so a recycled
            // box shows its new row's value; a key never set reads as unchecked.
            checkBox.setChecked(activity.sharedPreferences.getBoolean(row.prefKey, false));
            // A new listener is set on each bind, replacing the one left from the row the recycled
            // box showed before.
            checkBox.setOnClickListener(new DensityCheckClickListener(this, row, checkBox));
            return checkBox;
        }
    }

    /**
     * Set in onCreate before the adapter is created, because getView reads it for every row.
     */
    SharedPreferences sharedPreferences;

    @Override
    public String getScreenName() {
        return "settings_density";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base onCreate has already left the screen finishing, the list is never built.
        if (isFinishing()) {
            return;
        }
        sharedPreferences = flipboardManager.getPrefs();
        List<SettingsRow> rows = new ArrayList<>();
        String global = getString(StringIds.prominence_override_density_global);
        // The rows that apply everywhere use the bare keys, so this title is the global label, a
        // colon, then the high-density label.
        rows.add(new SettingsRow(global + ": " + getString(StringIds.prominence_override_high_density), "prominence_override_high_density"));
        rows.add(new SettingsRow(global + ": " + getString(StringIds.prominence_override_low_density), "prominence_override_low_density"));
        String sectionId = getIntent().getStringExtra("extra_section_id");
        if (sectionId != null) {
            String local = getString(StringIds.prominence_override_density_section);
            // Section rows add the id to the key: for section id abc the key becomes
            // prominence_override_high_density_abc, so each section keeps its own pair of flags.
            rows.add(new SettingsRow(local + ": " + getString(StringIds.prominence_override_high_density), "prominence_override_high_density_" + sectionId));
            rows.add(new SettingsRow(local + ": " + getString(StringIds.prominence_override_low_density), "prominence_override_low_density_" + sectionId));
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new SettingsAdapter(this, rows));
        setContentView(listView);
    }
}
