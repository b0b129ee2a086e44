/*
 * Builds a bridge page from a section item's children, holding up to five items. The first is a
 * cover image item found by SectionCoverHelper, if there is one, followed by titled posts that the
 * current user has not hidden. When at least three items qualify, a simple post list page is
 * appended to the activity's pager. The current flipmag view's bridge page count is then
 * incremented and flipmagAdded is set.
 */
package flipboard.activities;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import flipboard.app.flip.SimpleDetailView;
import flipboard.gui.item.FlipmagDetailView;
import flipboard.gui.item.SimplePostItemList;
import flipboard.gui.section.SectionCoverHelper;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.UserSession;

class FlipmagSectionConsumer implements io.reactivex.functions.Consumer<FeedItem> {
	final DetailActivity activity;

	FlipmagSectionConsumer(DetailActivity detailActivity) {
		this.activity = detailActivity;
	}

	@Override
	public void accept(FeedItem flipmagSectionItem) {
		List<FeedItem> items = flipmagSectionItem.getItems();

		List<FeedItem> flipmagItems = new ArrayList<>();
		UserSession currentUser = FlipboardManager.getInstance().getCurrentUser();
		FeedItem coverItem = SectionCoverHelper.findFirstImageItem(items, 20);
		// The cover uses one of the five slots; for example, when a cover is found, the loop adds
		// at most four more items.
		int maxFlipmagItems = 5;
		if (coverItem != null) {
			flipmagItems.add(coverItem);
			--maxFlipmagItems;
		}

		for (FeedItem item : items) {
			if (maxFlipmagItems <= 0) {
				break;
			}
			// The reference comparison skips the cover so that it is not listed twice.
			if (item != coverItem && item.isPost() && !TextUtils.isEmpty(item.getTitle()) && !currentUser.isItemHidden(item)) {
				flipmagItems.add(item);
				--maxFlipmagItems;
			}
		}

		// With fewer than three items, no page is added and flipmagAdded is left unchanged.
		if (flipmagItems.size() >= 3) {
			SimplePostItemList simplePostItemList = SimplePostItemList.create(activity, flipmagSectionItem.getTitle(), flipmagItems, this.activity.section, activity.currentItem, activity.navFrom);
			activity.pager.addPage(new SimpleDetailView(simplePostItemList), null);
			View child = activity.pager.getCurrentView().getChild();
			if (child instanceof FlipmagDetailView) {
				((FlipmagDetailView) child).incrementBridgePageCount();
			}

			activity.flipmagAdded = true;
		}
	}
}
