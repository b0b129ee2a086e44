/*
 * Lists the stored request log entries in a ListView inflated from a layout. populateList rebuilds
 * the adapter and the tap and long-press listeners from a freshly loaded list. It runs when the
 * view is created and again when the refresh menu item is chosen. Tapping a row opens the entry's
 * detail fragment, and a long press copies its URL.
 */
package flipboard.gui.requestlog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.resources.LayoutRes;
import app.resources.LayoutResources;
import app.resources.ViewIds;

import flipboard.activities.LifecycleFragment;
import flipboard.gui.FLStaticTextView;
import flipboard.io.RequestLogStore;
import flipboard.model.RequestLogEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of logged requests made against the Flipboard API.
 */
public class RequestLogFragment extends LifecycleFragment {
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout's root must be a ListView, or the cast fails.
        listView = (ListView) View.inflate(inflater.getContext(), LayoutResources.left_drawer_listview, null);
        populateList(RequestLogStore.INSTANCE.loadEntries());
        // Enables onCreateOptionsMenu, which adds the menu item used to reload the list.
        setHasOptionsMenu(true);
        return listView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reloads the entries from the store and rebuilds the list.
        if (item.getItemId() == ViewIds.flipboard_api_requests) {
            List<RequestLogEntry> entries = RequestLogStore.INSTANCE.loadEntries();
            populateList(entries);
        }
        // Returns true for every menu item, including ones not handled here.
        return true;
    }

    private void populateList(List<RequestLogEntry> entries) {
        // The adapter and the tap listener share one copy, so tapping position N opens the same
        // entry the row shows. The long-press listener gets the list returned by the store
        // instead.
        List entries2 = new ArrayList(entries);
        RequestLogAdapter adapter = new RequestLogAdapter(this, entries2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RequestLogItemClickListener(this, entries2));
        listView.setOnItemLongClickListener(new RequestLogItemLongClickListener(this, entries));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(LayoutRes.requests_log, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Holds the two text views of one row, kept in the row's tag by RequestLogAdapter.
     */
    static class ViewHolder {
        FLStaticTextView titleView;
        FLStaticTextView footerView;
    }
}
