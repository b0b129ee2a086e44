package app.usage;

import flipboard.model.FeedItem;

/** Notes which items were read and which flipmag pages reported themselves ready. */
public final class PageReadyTracker {
    private static FeedItem lastReadItem;
    private static FeedItem lastReadyItem;

    private PageReadyTracker() {
    }

    public static void onItemRead(FeedItem item) {
        lastReadItem = item;
    }

    public static void reportPageReady(FeedItem item) {
        lastReadyItem = item;
    }
}
