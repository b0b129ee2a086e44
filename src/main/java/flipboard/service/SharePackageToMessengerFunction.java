/*
 * Builds Messenger share params from a SharePackage: its imageUri is sent with MIME type
 * image/jpeg, and the package, serialized to JSON by JsonHelper, goes along as metadata.
 */
package flipboard.service;

import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.messenger.ShareToMessengerParamsBuilder;

import json.store.JsonHelper;
import flipboard.sharepackages.SharePackage;
import io.reactivex.functions.Function;

final class SharePackageToMessengerFunction implements Function<SharePackage, ShareToMessengerParams> {
	@Override
	public ShareToMessengerParams apply(SharePackage sharePackage) {
		ShareToMessengerParamsBuilder builder = ShareToMessengerParams.newBuilder(sharePackage.imageUri, "image/jpeg");
		builder.setMetaData(JsonHelper.toJson(sharePackage));
		return builder.build();
	}
}
