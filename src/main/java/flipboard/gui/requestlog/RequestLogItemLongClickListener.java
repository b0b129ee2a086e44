/*
 * On a long press of a row, copies that entry's URL to the clipboard and shows a short
 * confirmation toast.
 */
package flipboard.gui.requestlog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.util.DisplayUtils;

import flipboard.model.RequestLogEntry;

import java.util.List;

class RequestLogItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final RequestLogFragment fragment;
    final List entries;

    RequestLogItemLongClickListener(RequestLogFragment fragment, List entries) {
        this.fragment = fragment;
        this.entries = entries;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexed by position in the list handed over by RequestLogFragment.
        RequestLogEntry entry = (RequestLogEntry) entries.get(position);
        DisplayUtils.copyToClipboard(this.fragment.getActivity(), entry.url);
        Toast.makeText(this.fragment.getActivity(), "URL copied to clipboard.", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no tap is reported for it.
        return true;
    }
}
