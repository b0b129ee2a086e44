package flipboard.gui;

import android.view.View;

import flipboard.util.ActivityNavigator;

/** The content guide switcher rows of the drawer: opens the settings, where the content guide edition is chosen. */
class RowClickListener implements View.OnClickListener {
    final ContentDrawerAdapter adapter;

    RowClickListener(ContentDrawerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.openSettingsSection(adapter.activity, 0);
    }
}
