/*
 * Click handler that opens a new JSON explorer screen of display type ITEM for the activity's
 * current itemId, passing null as the third intent argument.
 */
package flipboard.activities;

import android.view.View;

class JsonItemClickListener2 implements View.OnClickListener {
    final JsonExplorerActivity activity;

    JsonItemClickListener2(JsonExplorerActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.startActivity(this.activity.createIntent(JsonExplorerActivity.JsonDisplayType.ITEM, this.activity.itemId, null));
    }
}
