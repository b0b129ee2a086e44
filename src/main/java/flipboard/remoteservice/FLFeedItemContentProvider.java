/*
 * Serves cached feed items to other apps as a read-only cursor. A query needs four selection
 * arguments: category, language, country and content type name. These become a Locale and a
 * ContentType, which FeedSectionResolver turns into a section id, and ItemCache then supplies that
 * section's items. addItemIfValid filters each item and addRowFor writes it in the fixed column
 * order. A bad argument or an unresolved section gives an empty cursor, not an exception.
 */
package flipboard.remoteservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import flipboard.io.ItemCache;
import flipboard.model.FeedItem;
import flipboard.util.Logger;

import java.util.List;
import java.util.Locale;

public class FLFeedItemContentProvider extends ContentProvider {

    private static final int FEED_ITEMS_ALL = 1;
    private static final int FEED_ITEMS_ONE = 2;

    /**
     * Both authorities map the collection path to FEED_ITEMS_ALL. The single-item path with a
     * numeric segment is registered only under the first authority.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("flipboard.remoteservice.feeds", "feeditems", FEED_ITEMS_ALL);
        uriMatcher.addURI("flipboard.remoteservice.feeds.debug", "feeditems", FEED_ITEMS_ALL);
        uriMatcher.addURI("flipboard.remoteservice.feeds", "feeditems/#", FEED_ITEMS_ONE);
    }

    public enum ContentType {
        TEXT,
        AUDIO
    }

    @Override
    public String getType(Uri uri) {
        // Maps matcher codes to MIME types; an unmatched URI throws instead of returning null.
        switch (uriMatcher.match(uri)) {
            case FEED_ITEMS_ALL:
                return "vnd.android.cursor.dir/vnd.flipboard.feeditems";
            case FEED_ITEMS_ONE:
                return "vnd.android.cursor.item/vnd.flipboard.feeditems";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        Logger.init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // The column set is fixed: projection, selection and sortOrder are never read, so callers
        // always get all eight columns in this order.
        String[] columns = {"_id", "title", "text", "author", "type", "sourceurl", "pagekey", "time"};
        MatrixCursor queryCursor = new MatrixCursor(columns);

        // Exactly four non-null arguments are required; any other count, or a null entry, logs a
        // warning and returns the empty cursor.
        if (selectionArgs != null && selectionArgs.length == 4) {
            if (selectionArgs[0] != null && selectionArgs[1] != null && selectionArgs[2] != null && selectionArgs[3] != null) {
                String category = selectionArgs[0];
                String language = selectionArgs[1];
                String country = selectionArgs[2];
                ContentType contentType;
                try {
                    // valueOf is case-sensitive: "TEXT" or "AUDIO" work, but "text" throws and
                    // gives no rows.
                    contentType = ContentType.valueOf(selectionArgs[3]);
                } catch (IllegalArgumentException e) {
                    Logger.MAIN.warnThrowable(e);
                    return queryCursor;
                }
                Locale locale;
                try {
                    locale = new Locale(language, country);
                } catch (Exception e) {
                    Logger.MAIN.warnThrowable(e);
                    return queryCursor;
                }

                // Example: category "news", language "en", country "US" and TEXT look up the key
                // news_us_text. A missing key yields null and an empty result.
                String sectionId = FeedSectionResolver.getSectionId(category, locale, contentType);
                if (sectionId == null) {
                    return queryCursor;
                }

                List<FeedItem> items = ItemCache.readItemsFromDisk2(sectionId);
                for (FeedItem item : items) {
                    addItemIfValid(item, contentType, queryCursor);
                }
            } else {
                Logger.getLogger("Content provider").warn("Invalid selection parameters - selection parameters are required");
            }
        } else {
            Logger.getLogger("Content provider").warn("Invalid selection parameters - selection parameters are required");
        }

        return queryCursor;
    }

    /**
     * Adds a row only when the item matches the requested type. Text needs a post with non-empty
     * full text or excerpt; audio needs an audio item with a URL. Items of the other type are
     * dropped without a log entry.
     */
    private void addItemIfValid(FeedItem item, ContentType contentType, MatrixCursor cursor) {
        if (contentType == ContentType.TEXT && item.isPost()) {
            if ((item.getFullText() != null && item.getFullText().length() > 0) || (item.getStrippedExcerptText() != null && item.getStrippedExcerptText().length() > 0)) {
                addRowFor(cursor, item, contentType);
            } else {
                Logger.getLogger("Content provider").warn("Text item without text, skipping");
            }
        } else if (contentType == ContentType.AUDIO && item.isAudio()) {
            FeedItem itemToUse = item;
            // When the audio item has no URL of its own, the first inline item is used instead,
            // provided it has one; that inline item then fills the whole row.
            if (item.getAudioURL() == null && item.getInlineItems() != null && item.getInlineItems().size() > 0 && item.getInlineItems().get(0).getAudioURL() != null) {
                itemToUse = item.getInlineItems().get(0);
            }

            if (itemToUse.getAudioURL() != null) {
                addRowFor(cursor, itemToUse, contentType);
            } else {
                Logger.getLogger("Content provider").warn("Audio item without a URL, skipping");
            }
        }
    }

    private void addRowFor(MatrixCursor queryCursor, FeedItem item, ContentType contentType) {
        // Full text takes precedence over the excerpt, and for audio rows both may be null. The
        // time column holds the creation date as a decimal string.
        String text = item.getFullText() != null ? item.getFullText() : item.getStrippedExcerptText();
        queryCursor.addRow(new String[]{item.getId(), item.getStrippedTitle(), text, item.getPublisher(),
                contentType.name(), item.getSourceURL(), item.getNextPageKey(), String.valueOf(item.getDateCreated())});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Writes change nothing here: update and delete report zero rows, and insert hands back
        // the given URI.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return uri;
    }
}
