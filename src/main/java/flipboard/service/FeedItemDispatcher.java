/*
 * Kotlin callback that passes each feed item to FeedItemHelper.countPreloadedUrls, returning null
 * to satisfy the Void result type.
 */
package flipboard.service;

import flipboard.model.FeedItem;
import kotlin.jvm.functions.Function1;

final class FeedItemDispatcher implements Function1<FeedItem, Void> {
    @Override
    public Void invoke(FeedItem it) {
        FeedItemHelper.countPreloadedUrls(it);
        return null;
    }
}
