/*
 * Refreshes the edit text's clear icon on every text change, so the icon follows the text as soon
 * as it changes; the before and after callbacks do nothing.
 */
package flipboard.gui;

import android.text.Editable;
import android.text.TextWatcher;

class EditTextWatcher implements TextWatcher {
    final FLEditText editText;

    EditTextWatcher(FLEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.editText.updateClearIcon();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
