/*
 * Opens the clicked feed item in a new JsonExplorerActivity in item display mode. The intent
 * passes the current section id together with the item's id.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import flipboard.model.FeedItem;

class JsonItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final JsonExplorerActivity activity;

	JsonItemClickListener(JsonExplorerActivity jsonExplorerActivity) {
		this.activity = jsonExplorerActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every adapter entry must be a FeedItem, otherwise this cast throws.
		FeedItem feedItem = (FeedItem) parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, JsonExplorerActivity.class);
		intent.putExtra("sectionId", this.activity.sectionId);
		intent.putExtra("feedItemId", feedItem.getId());
		intent.putExtra("displayType", JsonExplorerActivity.JsonDisplayType.ITEM);
		activity.startActivity(intent);
	}
}
