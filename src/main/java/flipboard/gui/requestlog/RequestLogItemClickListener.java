/*
 * Opens a RequestLogEntryFragment for the tapped row in the fragment container. The transaction is
 * added to the back stack, so Back returns to the list.
 */
package flipboard.gui.requestlog;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import app.resources.ViewIds;

import flipboard.model.RequestLogEntry;

import java.util.List;

class RequestLogItemClickListener implements AdapterView.OnItemClickListener {
    final RequestLogFragment fragment;
    final List entries;

    RequestLogItemClickListener(RequestLogFragment fragment, List entries) {
        this.fragment = fragment;
        this.entries = entries;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter shows.
        RequestLogEntry entry = (RequestLogEntry) entries.get(position);
        RequestLogEntryFragment fragment = new RequestLogEntryFragment();
        fragment.setEntry(entry);
        FragmentTransaction transaction = this.fragment.getFragmentManager().beginTransaction();
        // Replaces whatever is in the container. That container must exist in the host layout.
        transaction.replace(ViewIds.fragment_container, fragment);
        transaction.addToBackStack("single log entry");
        transaction.commit();
    }
}
