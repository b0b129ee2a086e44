/*
 * Shares the JSON text shown in the explorer when the share menu item is tapped, sending it as
 * plain text through a send intent.
 */
package flipboard.activities;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import app.resources.ViewIds;

class JsonShareMenuListener implements Toolbar.OnMenuItemClickListener {

    final JsonExplorerActivity activity;

    JsonShareMenuListener(JsonExplorerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == ViewIds.debug_json_menu_share) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, activity.jsonView.getText().toString());
            intent.setType("text/plain");
            activity.startActivity(intent);
            return true;
        }

        // Returning false marks every other item as not handled here.
        return false;
    }
}
