/*
 * Text watcher for a search field that asks the field to refresh its clear icon after every edit.
 * The before and after callbacks are intentionally no-ops.
 */
package flipboard.gui;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final FLSearchEditText searchField;

    SearchTextWatcher(FLSearchEditText searchField) {
        this.searchField = searchField;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The sequence already holds the new text here, so the field can inspect its current
        // contents.
        searchField.updateClearIconVisibility();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
