/*
 * List click handler that opens another JSON explorer activity for the clicked section. The item
 * at the clicked position must be a Section; its remote id goes in the "sectionId" extra with
 * display type SECTION.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import flipboard.service.Section;

class SectionItemClickListener implements AdapterView.OnItemClickListener {
    final JsonExplorerActivity activity;

    SectionItemClickListener(JsonExplorerActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.activity, JsonExplorerActivity.class);
        intent.putExtra("sectionId", ((Section) parent.getItemAtPosition(position)).getRemoteId());
        intent.putExtra("displayType", JsonExplorerActivity.JsonDisplayType.SECTION);
        this.activity.startActivity(intent);
    }
}
