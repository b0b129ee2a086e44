/*
 * Maps a feed item to an Observable of its URLs to preload. The list is always rebuilt, so stored
 * lists are ignored and non-article posts contribute their source URL.
 */
package flipboard.service;

import io.reactivex.Observable;
import flipboard.model.FeedItem;
import io.reactivex.functions.Function;

class FeedItemUrlMapper implements Function<FeedItem, Observable<String>> {
    final ProgressState owner;

    FeedItemUrlMapper(ProgressState owner) {
        this.owner = owner;
    }

    @Override
    public Observable<String> apply(FeedItem feedItem) {
        return Observable.fromIterable(FeedItemHelper.getUrlsToPrepare(feedItem, true));
    }
}
