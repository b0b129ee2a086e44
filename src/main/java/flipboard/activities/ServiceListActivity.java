/*
 * Shows the sections and folders of a service account. The rows come either from a folder passed
 * as JSON in the intent, or from one page of the account's lists fetched from the server by page
 * key. `items` holds the list objects, parallel to the adapter's titles, and `show` replaces both
 * together. Tapping a folder opens it through `openServiceListItem`; tapping any other
 * `SectionListItem` opens its section.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import flipboard.model.ConfigService;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.SectionListItem;
import flipboard.model.SectionListResult;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActivityNavigator;
import json.store.JsonHelper;

/**
 * The sections (and folders of sections) of a service account: one page of its lists (key_pagekey) or the children
 * of a folder (key_section_list_item, as JSON). Extras: key_account_id (the service), key_title.
 */
public class ServiceListActivity extends FlipboardActivity {

    private ConfigService configService;
    private ArrayAdapter<String> adapter;
    /**
     * Index i is the object whose title is at adapter row i; the click handler depends on this.
     */
    private final List<ContentDrawerListItem> items = new ArrayList<>();

    @Override
    public String getScreenName() {
        return "service_list";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the superclass has already finished the activity, nothing is built.
        if (isFinishing()) {
            return;
        }
        // The service looked up here is used both for fetching lists and for opening folders.
        configService = flipboardManager.getConfigService(getIntent().getStringExtra("key_account_id"));
        String title = getIntent().getStringExtra("key_title");
        if (title != null) {
            setTitle(title);
        }
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContentDrawerListItem item = items.get(position);
                // Rows that are not `SectionListItem`s do nothing when tapped.
                if (item instanceof SectionListItem) {
                    SectionListItem listItem = (SectionListItem) item;
                    if (listItem.isFolder()) {
                        ActivityNavigator.openServiceListItem(ServiceListActivity.this, configService, listItem);
                    } else {
                        ActivityNavigator.openSectionScreen(ServiceListActivity.this, new Section(listItem), "service_list");
                    }
                }
            }
        });
        setContentView(listView);

        // Folder JSON takes precedence over the page key. JSON that parses to null leaves the list
        // empty, and no fetch is made.
        String listItemJson = getIntent().getStringExtra("key_section_list_item");
        if (listItemJson != null) {
            SectionListItem folder = JsonHelper.fromJson(listItemJson, SectionListItem.class);
            if (folder != null) {
                show(folder.getChildren());
            }
        } else {
            // The callbacks may arrive on any thread, so each posts to the main thread before
            // touching the adapter or showing a toast.
            FlipboardManager.getInstance().getServiceApi().fetchLists(flipboardManager.getCurrentUser(), configService,
                    getIntent().getStringExtra("key_pagekey"), new FlapClient.SectionListCallback() {
                        @Override
                        public void onSuccess(SectionListResult result) {
                            flipboardManager.runOnMainThread(() -> show(result.getItems()));
                        }

                        @Override
                        public void onFailure(String error) {
                            // The error text is shown as received, and the list stays as it was.
                            flipboardManager.runOnMainThread(() -> Toast.makeText(ServiceListActivity.this, error, Toast.LENGTH_SHORT).show());
                        }
                    });
        }
    }

    /**
     * A null list clears the screen. `items` and the adapter are cleared and refilled in the same
     * order, so positions stay aligned.
     */
    private void show(List<ContentDrawerListItem> list) {
        items.clear();
        adapter.clear();
        if (list != null) {
            for (ContentDrawerListItem item : list) {
                items.add(item);
                adapter.add(item.getTitle());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
