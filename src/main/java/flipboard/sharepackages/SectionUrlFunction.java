/*
 * Copies the permalink from a section shortening response into the given SharePackage's sectionUrl
 * and returns that same instance.
 */
package flipboard.sharepackages;

import flipboard.model.flapresponse.ShortenSectionResponse;
import io.reactivex.functions.Function;

final class SectionUrlFunction implements Function<ShortenSectionResponse, SharePackage> {
	final SharePackage sharePackage;

	SectionUrlFunction(SharePackage sharePackage) {
		this.sharePackage = sharePackage;
	}

	@Override
	public SharePackage apply(ShortenSectionResponse shortenSectionResponse) {
		sharePackage.sectionUrl = shortenSectionResponse.getPermalink();
		return sharePackage;
	}
}
