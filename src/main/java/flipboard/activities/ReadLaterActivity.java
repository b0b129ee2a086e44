/*
 * Lists the read-later services, with a check mark on each one the user has an account for. A tap
 * opens the sign-out screen if an account exists, and the service's login screen if not.
 * `onCreate` only builds the view. `onResume` refills `services` and the adapter and derives the
 * check marks from the user's accounts, so coming back from either screen shows the new state.
 * `services` and the adapter's rows are parallel by position.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import flipboard.model.ConfigService;
import flipboard.service.ConfigServiceRegistry;
import flipboard.service.UserSession;

/**
 * The read-later services (settings, pref_read_later): a service the user is signed in to opens its sign-out
 * screen, another one its login screen. The list is rebuilt on resume, so the settings summary stays current.
 */
public class ReadLaterActivity extends FlipboardActivity {

    private ArrayAdapter<String> adapter;
    private ListView listView;
    private final List<ConfigService> services = new ArrayList<>();

    @Override
    public String getScreenName() {
        return "read_later";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing, no views are built and `adapter` stays null, which
        // `onResume` checks for.
        if (isFinishing()) {
            return;
        }
        listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_checked);
        listView.setAdapter(adapter);
        // Multiple-choice mode is used only to draw check marks; a tap toggles one, but the next
        // resume resets every mark from account state.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConfigService service = services.get(position);
                Intent intent;
                // Whether an account exists is checked at tap time, so the choice follows the
                // current account state rather than the drawn check mark.
                if (flipboardManager.getCurrentUser().getAccount(service.id) != null) {
                    intent = new Intent(ReadLaterActivity.this, ReadLaterSignOutActivity.class);
                    intent.putExtra(ReadLaterSignOutActivity.EXTRA_SERVICE, service.id);
                } else {
                    intent = new Intent(ReadLaterActivity.this, ServiceLoginActivity.class);
                    intent.putExtra("service", service.id);
                }
                startActivity(intent);
            }
        });
        setContentView(listView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null adapter means `onCreate` stopped early.
        if (adapter == null) {
            return;
        }
        UserSession user = flipboardManager.getCurrentUser();
        services.clear();
        services.addAll(ConfigServiceRegistry.getReadLaterServices());
        adapter.clear();
        for (ConfigService service : services) {
            adapter.add(service.getName());
        }
        adapter.notifyDataSetChanged();
        // Check marks are set only after the rows exist, by index into `services`.
        for (int i = 0; i < services.size(); i++) {
            listView.setItemChecked(i, user.getAccount(services.get(i).id) != null);
        }
        // `RESULT_OK` is set on each resume, whether or not anything changed.
        setResult(RESULT_OK);
    }
}
