/*
 * Maps a rendered image Uri to a SharePackage with the item's id and source URL. It stores null in
 * place of the Uri.EMPTY instance, so TextBuildingConsumer treats the share as having no image.
 */
package flipboard.sharepackages;

import android.net.Uri;

import flipboard.model.FeedItem;
import io.reactivex.functions.Function;

final class EmptyAwareUriToSharePackageFunction implements Function<Uri, SharePackage> {
	final FeedItem item;

	EmptyAwareUriToSharePackageFunction(FeedItem item) {
		this.item = item;
	}

	@Override
	public SharePackage apply(Uri uri) {
		SharePackage sharePackage = new SharePackage();
		sharePackage.imageUri = uri == Uri.EMPTY ? null : uri;
		sharePackage.id = item.getIdString();
		sharePackage.sourceURL = item.getSourceURL();
		return sharePackage;
	}
}
