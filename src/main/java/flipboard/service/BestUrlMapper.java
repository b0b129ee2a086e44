/*
 * Maps a feed item to a stream of up to two image URLs to fetch: first the image URL the item
 * picks for the current screen width and height, then the author image of its primary item. Each
 * URL is added only when non-null, so an item with neither yields an empty Observable that
 * completes at once.
 */
package flipboard.service;

import io.reactivex.Observable;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

class BestUrlMapper implements Function<FeedItem, Observable<String>> {
    final ProgressState owner;

    BestUrlMapper(ProgressState owner) {
        this.owner = owner;
    }

    @Override
    public Observable<String> apply(FeedItem item) {
        List<String> urlsToLoad = new ArrayList<>(2);
        String bundleBestUrl = item.getBestUrl(FlipboardManager.getInstance().getScreenWidth(),
                FlipboardManager.getInstance().getScreenHeight());
        if (bundleBestUrl != null) {
            urlsToLoad.add(bundleBestUrl);
        }

        Image profileImage = item.getPrimaryItem().getAuthorImage();
        if (profileImage != null && profileImage.getImage() != null) {
            urlsToLoad.add(profileImage.getImage());
        }

        return Observable.fromIterable(urlsToLoad);
    }
}
