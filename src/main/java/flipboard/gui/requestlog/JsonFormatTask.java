/*
 * Builds pretty-printed JSON for the fragment's log entry on a background thread. It then puts the
 * result in the given text view on the main thread, replacing the placeholder text.
 */
package flipboard.gui.requestlog;

import android.os.AsyncTask;

import app.util.Utils;

import flipboard.gui.FLTextView;

/**
 * Parser and formatter of json data.
 */
class JsonFormatTask extends AsyncTask<Void, Void, String> {
    final RequestLogEntryFragment fragment;
    final FLTextView textView;

    JsonFormatTask(RequestLogEntryFragment fragment, FLTextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Reads `entry` at run time, so setEntry must have been called before the task runs.
        return Utils.toPrettyJson(fragment.entry);
    }

    @Override
    protected void onPostExecute(String formattedJson) {
        super.onPostExecute(formattedJson);
        textView.setText(formattedJson);
    }

}
