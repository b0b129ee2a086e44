/*
 * Holds a social activity response as a list of per-item records, each with counts, page keys,
 * nested Commentary entries and stats. Item can merge activity from another record by comment id,
 * remove a comment anywhere in its reply tree while keeping commentCount in step, and check
 * whether a newer record differs enough to publish. The TYPE_ constants name the metric types that
 * getCountForType accepts.
 */
package flipboard.model;

import json.store.JsonBean;

import flipboard.model.flapresponse.CommentaryStats;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommentaryResult extends FlapObjectResult {
    public List<Item> items;

    public List<Metric> getProfileMetrics() {
        // Only the first item's profile metrics are reported; a null or empty list gives null.
        return (items == null || items.isEmpty()) ? null : items.get(0).profileMetrics;
    }

    public static class Item extends JsonBean {
        public String id;
        public FeedItem item;
        public String commentsPageKey;
        public String sharesPageKey;
        public String likesPageKey;
        public int commentCount;
        public int likeCount;
        public int shareCount;
        public int authorFollowerCount;
        public int subscribersCount;
        public int genericCount;
        public List<Commentary> commentary;
        public List<String> metrics;
        public CommentaryStats global;
        public List<Metric> profileMetrics;
        public long ttl;

        /**
         * Starts with an empty commentary list so that anyActivity, removal and merging can run on
         * a new item.
         */
        public static Item make() {
            Item newItem = new Item();
            newItem.commentary = new ArrayList<>();
            return newItem;
        }

        public boolean anyActivity() {
            // Commentary is checked only when the four counts sum to zero or less.
            return (commentCount + likeCount + shareCount + genericCount) > 0 || commentary.size() > 0;
        }

        public int getCountForType(@SocialMetricType String type) {
            // Only comment, like and share are handled; genericCount has no type here, and any
            // other string throws.
            switch (type) {
                case TYPE_COMMENT:
                    return commentCount;
                case TYPE_LIKE:
                    return likeCount;
                case TYPE_SHARE:
                    return shareCount;
            }
            throw new IllegalArgumentException("Invalid type - " + type);
        }

        /**
         * Compares the two Objects to see if they have differences that should
         * be published.
         *
         * @return true if the counts, metrics or global stats differ
         */
        public boolean hasChanged(Item previous) {
            boolean countsChanged = commentCount != previous.commentCount || likeCount != previous.likeCount
                    || shareCount != previous.shareCount || genericCount != previous.genericCount
                    || metrics != previous.metrics;
            boolean globalChanged = !CommentaryStats.areEqual(global, previous.global);
            return countsChanged || globalChanged;
        }

        public void removeComment(Commentary comment) {
            // List.remove matches by equals, which Commentary does not override, so only the same
            // instance is removed at the top level before the nested search runs.
            if (commentary.remove(comment)) {
                --commentCount;
            } else {
                for (Commentary item : commentary) {
                    recursiveRemoveComment(comment, item);
                }
            }
        }

        /**
         * @return other, with all elements from this that aren't already in other added
         */
        public Item withActivity(Item other) {
            // The set is seeded with the ids already in other, and add returns false for a seen
            // id. Example: other holds a and b, and this holds b, c, c; other gains one c and is
            // returned, changed in place.
            Set<String> mergeIds = new HashSet<>(other.commentary.size());
            for (Commentary item : other.commentary) {
                mergeIds.add(item.id);
            }
            for (Commentary item : commentary) {
                if (mergeIds.add(item.id)) {
                    other.commentary.add(item);
                }
            }
            return other;
        }

        private void recursiveRemoveComment(Commentary comment, Commentary next) {
            if (next.referredByItems == null) {
                return;
            }
            // A match at this level is removed and counted without descending further. Otherwise
            // every reply branch is searched, and sibling branches are still visited after a match
            // in another one.
            if (next.referredByItems.remove(comment)) {
                --commentCount;
            } else {
                for (Commentary item : next.referredByItems) {
                    recursiveRemoveComment(comment, item);
                }
            }
        }
    }

    public static final String TYPE_COMMENT = "comments";
    public static final String TYPE_SHARE = "shares";
    public static final String TYPE_LIKE = "likes";

    @Retention(RetentionPolicy.SOURCE)
    public @interface SocialMetricType {
    }
}
