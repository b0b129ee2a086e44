/*
 * Builds the share message into sharePackage.text from the activity, section, item and the
 * package's short and section URLs. It tells the builder whether an image Uri is present and uses
 * whatever URLs are set at the time it runs.
 */
package flipboard.sharepackages;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import io.reactivex.functions.Consumer;

final class TextBuildingConsumer implements Consumer<SharePackage> {
	final Section section;
	final FeedItem item;
	final FlipboardActivity activity;

	TextBuildingConsumer(FlipboardActivity activity, Section section, FeedItem item) {
		this.activity = activity;
		this.section = section;
		this.item = item;
	}

	@Override
	public void accept(SharePackage sharePackage) {
		boolean hasImage = sharePackage.imageUri != null;
		sharePackage.text = ShareActions.buildShareText(activity, section, item, sharePackage.shortURL, sharePackage.sectionUrl, hasImage);
	}
}
