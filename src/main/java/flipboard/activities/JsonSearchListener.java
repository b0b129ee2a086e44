/*
 * Search box listener that highlights matches of the typed query inside the JSON text view as the
 * query changes; submitting adds no handling of its own.
 */
package flipboard.activities;

import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.widget.TextView;

class JsonSearchListener implements SearchView.OnQueryTextListener {
    final JsonExplorerActivity activity;

    JsonSearchListener(JsonExplorerActivity activity) {
        this.activity = activity;
    }

    @Override // android.support.v7.widget.SearchView.OnQueryTextListener
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default behaviour.
        return false;
    }

    @Override // android.support.v7.widget.SearchView.OnQueryTextListener
    public boolean onQueryTextChange(String newText) {
        // Queries under three characters, such as "ab", leave the text unchanged; highlighting
        // works on the view's current text.
        if (!TextUtils.isEmpty(newText) && newText.length() >= 3) {
            TextView textView = this.activity.jsonText;
            textView.setText(JsonExplorerActivity.highlightMatches(newText, textView.getText().toString()));
        }
        return false;
    }
}
