/*
 * Maps an image Uri to a new SharePackage carrying that Uri plus the item's id string and source
 * URL. Unlike EmptyAwareUriToSharePackageFunction, it stores the Uri as given, even when it is
 * Uri.EMPTY.
 */
package flipboard.service;

import android.net.Uri;

import flipboard.model.FeedItem;
import flipboard.sharepackages.SharePackage;
import io.reactivex.functions.Function;

final class ImageUriToSharePackageFunction implements Function<Uri, SharePackage> {
	final FeedItem item;

	ImageUriToSharePackageFunction(FeedItem item) {
		this.item = item;
	}

	@Override
	public SharePackage apply(Uri uri) {
		SharePackage sharePackage = new SharePackage();
		sharePackage.imageUri = uri;
		sharePackage.id = item.getIdString();
		sharePackage.sourceURL = item.getSourceURL();
		return sharePackage;
	}
}
