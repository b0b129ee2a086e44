/*
 * Maps a category, locale and content type to a section id, using a JSON map from the watched
 * config file externalLibraryFeeds.json. The same lookup also opens an item's detail screen.
 * getSectionId builds the lookup key and returns null on any missing input or data. openItem
 * parses its string parameters, calls getSectionId and starts the detail activity when a section
 * is found.
 */
package flipboard.remoteservice;

import android.content.Context;
import android.content.Intent;

import json.store.JsonHelper;
import app.util.Utils;

import flipboard.service.ConfigSettingHolder;
import flipboard.service.FlipboardManager;
import flipboard.util.ActivityNavigator;
import flipboard.util.Logger;

import java.util.Locale;
import java.util.Map;

public class FeedSectionResolver {

    /**
     * Returns null when the category is null or empty, or the locale is null. It also returns null
     * when the watched file is not ready after load, when it has no data, or when the key is
     * absent.
     */
    public static String getSectionId(String category, Locale locale, FLFeedItemContentProvider.ContentType contentType) {
        if (category == null || category.length() == 0 || locale == null) {
            Logger.log(Logger.LogLevel.ERROR, "Get section id null. Either categoryId is null/empty or locale is none");
            return null;
        }
        String sectionId = null;
        ConfigSettingHolder configSettingHolder = FlipboardManager.getInstance().watchedFile("externalLibraryFeeds.json");
        configSettingHolder.load();

        if (!configSettingHolder.isReady()) {
            Logger.log(Logger.LogLevel.ERROR, "Get section id null. WatchFile not ready");
            return null;
        }

        byte[] data = configSettingHolder.getData();
        if (data != null) {
            Map<String, Object> feeds = JsonHelper.fromBytes(data, Map.class);

            // Only the locale's country is used; the language plays no part. Example: category
            // "news", country "US" and AUDIO give news_us_audio, while an empty country gives
            // news_unknown_audio.
            String country = locale.getCountry().toLowerCase(Locale.US);
            if (country.length() == 0) {
                country = "unknown";
            }
            String localeWithCountry = category + "_" + country;
            String key = localeWithCountry + "_" + contentType.toString().toLowerCase(Locale.US);

            sectionId = Utils.getString(feeds, key, null);
            Logger.log(Logger.LogLevel.DEBUG, "Found section for API lib [Key: %s] [result: %s]", key, sectionId);
        } else {
            Logger.log(Logger.LogLevel.ERROR, "Feeds file was supposed to be ready, but it had no data");
        }
        return sectionId;
    }

    public static boolean openItem(Context context, String category,
                                   String country, String contentTypeStr, String itemId) {
        Logger.log(Logger.LogLevel.DEBUG, "Handle url from fliplib showLibraryItem " +
                " [category: %s]  [contentType: %s]  [locale: %s]  [itemId: %s]", category, contentTypeStr, country, itemId);

        if (category == null || country == null ||
                contentTypeStr == null || itemId == null) {
            Logger.log(Logger.LogLevel.WARN, "Can't open item, parameters are not valid: " +
                    "category: %s, locale: %s, contentType: %s, itemId: %s", category, country, contentTypeStr, itemId);
            return false;
        }

        try {
            // The country parameter is expected as language_country, so "en_US" becomes
            // Locale("en", "US"). A plain "en" has one part and throws
            // ArrayIndexOutOfBoundsException, which is caught below and ends in false.
            String[] split = country.split("_");
            Locale locale = new Locale(split[0], split[1]);
            //If this doesn't throw an exception the content type is valid
            FLFeedItemContentProvider.ContentType contentType = FLFeedItemContentProvider.ContentType.valueOf(contentTypeStr);

            String sectionId = FeedSectionResolver.getSectionId(category, locale, contentType);
            Logger.log(Logger.LogLevel.DEBUG, "Handle url from fliplib get section " +
                    "[sectionId %s]  [itemId: %s]", sectionId, itemId);
            // True is returned only after startActivity. A null section logs a warning and falls
            // through to false.
            if (sectionId != null) {
                Intent intent = ActivityNavigator.buildDetailIntent(
                        context,
                        itemId,
                        sectionId,
                        false,
                        "flipboard_data_lib");
                context.startActivity(intent);

                return true;

            }
            Logger.log(Logger.LogLevel.WARN, "Could not find the feed this item belongs to. The parameters" +
                    " are invalid or there is a configuration issue on the Flipboard servers. " +
                    "category: %s, locale: %s, contentType: %s, itemId: %s", category, country, contentTypeStr, itemId);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            Logger.log(Logger.LogLevel.WARN, "Can't open item, not a valid ContentType: %s or Locale: %s", contentTypeStr, country);
        }

        return false;
    }


}
