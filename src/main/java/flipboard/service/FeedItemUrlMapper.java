package flipboard.service;

import e.b.p;
import flipboard.model.FeedItem;
import io.reactivex.functions.Function;

class FeedItemUrlMapper implements Function<FeedItem, p<String>> {
    final ProgressState owner;

    FeedItemUrlMapper(ProgressState owner) {
        this.owner = owner;
    }

    @Override
    public p<String> apply(FeedItem feedItem) {
        return p.b(FeedItemHelper.getUrlsToPrepare(feedItem, true));
    }
}
