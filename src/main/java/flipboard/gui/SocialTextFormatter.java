/*
 * Builds user-facing strings for social actions, picking wording from a service's like or share
 * action type. The main entry, getSocialSummary, gathers like, comment, share and generic counts
 * from an item and its crossposts. It adds counts into an insertion-ordered map keyed by a
 * "singular/plural" format string, so identical formats from several services merge into one
 * total. Each entry is then rendered with its singular or plural half and joined with the list
 * separator.
 */
package flipboard.gui;

import android.content.Context;

import app.util.Formatter2;
import app.resources.R;
import flipboard.model.CommentaryResult;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless. Every method is static and reads wording from the given context's resources.
 */
public class SocialTextFormatter {
    /**
     * Adds eventsCount to the total stored under key. Null keys and non-positive counts are ignored.
     *
     * @param eventsCountDescriptionMap map from a count format key to its total count
     */
    private static void addCount(HashMap<String, Integer> eventsCountDescriptionMap,
                                 String key, int eventsCount) {
        // A null key comes from a format method that has no wording for that service. Dropping it
        // skips that count silently.
        if (key != null && eventsCount > 0) {
            Integer integer = eventsCountDescriptionMap.get(key);
            // For example, an existing 3 plus 2 new events stores 5. A missing key starts from 0.
            int count = (integer != null ? integer : 0) + eventsCount;
            eventsCountDescriptionMap.put(key, count);
        }
    }

    public static String getLikeMessage(Context context, ConfigService service) {
        String msgFormat = null;
        // Checked first because a Java switch on a null String throws.
        if (service.likeActionType != null) {
            switch (service.likeActionType) {
                case "star":
                    msgFormat = context.getString(R.string.login_alert_star_item_msg_format);
                    break;
                case "plusOne":
                    msgFormat = context.getString(R.string.login_alert_plusone_item_msg_format);
                    break;
                case "favorite":
                    msgFormat = context.getString(R.string.login_alert_favorite_item_msg_format);
                    break;
            }
        }
        // Unrecognised or missing action types fall back to the generic "like" wording.
        if (msgFormat == null) {
            msgFormat = context.getString(R.string.login_alert_like_item_msg_format);
        }
        return Formatter2.format(msgFormat, service.getName());
    }

    /**
     * `liking` picks between the error for adding the action and the error for removing it.
     */
    public static String getLikeErrorMessage(Context context, ConfigService service, boolean liking) {
        if (service.likeActionType != null) {
            switch (service.likeActionType) {
                case "star":
                    return context.getString(liking ? R.string.star_error_title : R.string.unstar_error_title);
                case "plusOne":
                    return context.getString(liking ? R.string.plusone_error_title : R.string.unplusone_error_title);
                case "favorite":
                    return context.getString(liking ? R.string.favorite_error_title : R.string.unfavorite_error_title);
            }
        }
        // This covers a null action type and any value not listed above.
        return context.getString(liking ? R.string.like_error_title : R.string.unlike_error_title);
    }

    public static String getLikeActionLabel(Context context, ConfigService service) {
        if (service.likeActionType != null) {
            switch (service.likeActionType) {
                case "star":
                    return context.getString(R.string.social_action_star);
                case "plusOne":
                    return context.getString(R.string.social_action_plusone);
                case "favorite":
                    return context.getString(R.string.social_action_favorite);
            }
        }
        return context.getString(R.string.social_action_like);
    }

    /**
     * Same fallback pattern as the like variants, keyed on the share action type instead.
     */
    public static String getShareErrorMessage(Context context, ConfigService service) {
        if (service.shareActionType != null) {
            switch (service.shareActionType) {
                case "retweet":
                    return context.getString(R.string.retweet_error_title);
                case "repost":
                    return context.getString(R.string.repost_error_title);
                case "reblog":
                    return context.getString(R.string.reblog_error_title);
            }
        }
        return context.getString(R.string.share_error_title);
    }

    public static String getShareMessage(Context context, ConfigService service) {
        return Formatter2.format(context.getString(R.string.login_alert_share_item_msg_format), service.getName());
    }

    private static String getCommentCountFormat(Context context, ConfigService service) {
        // Joins both resources with '/' so getSocialSummary can later split at the first slash and
        // pick singular or plural.
        return Formatter2.format("%s/%s",
                context.getResources().getString(R.string.comment_single_inline_format),
                context.getResources().getString(R.string.comments_multiple_inline_format));
    }

    private static String getLikeCountFormat(Context context, ConfigService service) {
        // Returning null makes addCount drop this service's likes from the summary.
        if (service.hideLikesInSocialCard)
            return null;
        if (service.likeActionType != null) {
            if (service.likeActionType.equals("favorite")) {
                return Formatter2.format("%s/%s",
                        context.getResources().getString(R.string.favorited_this_inline_n_person_format),
                        context.getResources().getString(R.string.favorited_this_inline_n_people_format));
            } else if (service.likeActionType.equals("plusOne")) {
                return Formatter2.format("%s/%s",
                        context.getResources().getString(R.string.plus_oned_this_inline_n_people_format),
                        context.getResources().getString(R.string.plus_oned_this_inline_n_people_format));
            }
        }
        // Else Default
        return Formatter2.format("%s/%s",
                context.getResources().getString(R.string.liked_this_inline_n_person_format),
                context.getResources().getString(R.string.liked_this_inline_n_people_format));
    }

    private static String getShareCountFormat(Context context, ConfigService service) {
        // Both strings come from the service config. If either is missing, the share count is left
        // out.
        String shareString = service.singularShareItemString();
        String shareStringPlural = service.pluralShareItemString();
        // For example, with the words "share" and "shares", this builds "%d share/%d shares".
        return shareString != null && shareStringPlural != null ? "%d " + shareString + "/%d " + shareStringPlural : null;
    }

    private static String getGenericCountFormat(Context context, ConfigService service) {
        String singular = service.singularGenericItemString();
        String plural = service.pluralGenericItemString();
        // Built the same way as the share format, from the service's generic item words.
        return singular != null && plural != null ? "%d " + singular + "/%d " + plural : null;
    }

    private static void collectCounts(Context context, HashMap<String, Integer> eventsCountDescriptionMap,
                                      String service, CommentaryResult.Item activity) {
        // Adds this item's counts to the map, keyed by their "singular/plural" count format
        ConfigService brand = FlipboardManager.getInstance().getConfigService(service);
        // Only positive counts are added, so every stored total is at least 1.
        if (activity.likeCount > 0) {
            addCount(eventsCountDescriptionMap, getLikeCountFormat(context, brand), activity.likeCount);
        }
        if (activity.commentCount > 0) {
            addCount(eventsCountDescriptionMap, getCommentCountFormat(context, brand), activity.commentCount);
        }
        if (activity.shareCount > 0) {
            addCount(eventsCountDescriptionMap, getShareCountFormat(context, brand), activity.shareCount);
        }
        if (activity.genericCount > 0) {
            addCount(eventsCountDescriptionMap, getGenericCountFormat(context, brand), activity.genericCount);
        }
    }

    /**
     * Gets the social summary for display in the magazine.
     *
     * @return About a line of social iconic text. e.g. "14 people commented / 238 people liked this"
     */
    public static String getSocialSummary(Context context, FeedItem feedItem) {
        // Ordered map of count format to total count
        LinkedHashMap<String, Integer> eventsCountMap = new LinkedHashMap<String, Integer>();

        // Start with Item
        String service = feedItem.getService();
        CommentaryResult.Item activity = feedItem.getCommentary();
        // The item's own counts go in first, so its formats lead the summary.
        collectCounts(context, eventsCountMap, service, activity);

        // Crossposted versions
        List<FeedItem> crossposters = feedItem.getCrossPosts();
        if (crossposters != null) {
            for (FeedItem crossPost : crossposters) {
                service = crossPost.getService();
                activity = crossPost.getCommentary();
                // A crosspost whose format string matches an earlier one adds to that total
                // instead of creating a new entry. For example, 3 likes plus 2 likes gives one
                // entry of 5.
                collectCounts(context, eventsCountMap, service, activity);
            }
        }

        if (eventsCountMap.isEmpty()) {
            // No positive counts anywhere yields an empty string.
            return "";
        } else {

            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, Integer> entry : eventsCountMap.entrySet()) {
                // The separator is written before every entry except the first.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(context.getString(R.string.list_tags_separator));
                }
                String key = entry.getKey();
                int length = entry.getValue();
                int ix = key.indexOf('/');
                if (ix >= 0) {
                    // A total of exactly 1 uses the text before the slash, and anything larger
                    // uses the text after it. For example, 4 with "%d share/%d shares" picks "%d
                    // shares".
                    if (length == 1) {
                        // Singular
                        key = key.substring(0, ix);
                    } else {
                        // Plural
                        key = key.substring(ix + 1);
                    }
                    stringBuilder.append(Formatter2.format(key, length));
                } else {
                    // A key without a slash is only logged at debug level and adds no text.
                    FlipboardManager.getInstance().getLogger().debug("invalid activity counts key format: %s", key);
                }
            }
            return stringBuilder.toString();
        }
    }
}
