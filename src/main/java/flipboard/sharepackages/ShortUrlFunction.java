/*
 * Stores the shortening response's result as shortURL on the given SharePackage and returns that
 * same instance, changed in place.
 */
package flipboard.sharepackages;

import flipboard.model.flapresponse.ShortenURLResponse;
import io.reactivex.functions.Function;

final class ShortUrlFunction implements Function<ShortenURLResponse, SharePackage> {
	final SharePackage sharePackage;

	ShortUrlFunction(SharePackage sharePackage) {
		this.sharePackage = sharePackage;
	}

	@Override
	public SharePackage apply(ShortenURLResponse shortenURLResponse) {
		this.sharePackage.shortURL = shortenURLResponse.result;
		return sharePackage;
	}
}
