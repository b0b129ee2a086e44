/*
 * Saves the dialog's text field as the `order_override` preference when the button is clicked,
 * then has the settings fragment redraw that preference.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.FLEditText;

class OrderOverrideSaveListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment owner;
    final FLEditText textInput;

    OrderOverrideSaveListener(SettingsSectionFragment owner, FLEditText textInput) {
        this.owner = owner;
        this.textInput = textInput;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dlg, int which) {
        this.owner.preferences.edit().putString("order_override", String.valueOf(this.textInput.getText())).apply();
        // This runs after `apply()`, whose in-memory update is immediate, so the redraw reads the
        // new value.
        this.owner.refreshPreference("order_override");
    }
}
