/*
 * Fills in the share URLs on a SharePackage. Section items reuse their source URL as the short
 * URL; other items shorten the source URL and, when a section is known, the section URL as well.
 * Each request emits the unchanged package if it fails.
 */
package flipboard.sharepackages;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Section;

final class ShortenAndSetUrlFunction implements Function<SharePackage, Observable<SharePackage>> {
	final FeedItem item;
	final Section section;
	final FlipboardActivity activity;

	ShortenAndSetUrlFunction(FeedItem item, Section section, FlipboardActivity activity) {
		this.item = item;
		this.section = section;
		this.activity = activity;
	}

	@Override
	public Observable<SharePackage> apply(SharePackage sharePackage) {
		ErrorFallbackFunction fallbackFunction = new ErrorFallbackFunction(this, sharePackage);
		SharePackage returnPackage = sharePackage;
		//If this item is an entire section, just don't shorten.
		if (item.isSection()) {
			sharePackage.shortURL = sharePackage.sourceURL;
			return Observable.just(sharePackage);
		} else {
			Section section = this.section;
			if (section != null) {
				// Both requests fill the same package instance. skip(1) drops the first emission,
				// so if each branch emits once, the item passed on arrives after both fields are
				// set.
				return Observable.merge(ShareActions.shortenSectionUrl(section, returnPackage).onErrorReturn(fallbackFunction),
						ShareActions.shortenSourceUrl(activity, returnPackage).onErrorReturn(fallbackFunction)).skip(1);
			} else {
				return ShareActions.shortenSourceUrl(activity, sharePackage).onErrorReturn(fallbackFunction);
			}
		}
	}
}
