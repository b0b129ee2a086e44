/*
 * Holds comment, like and share counts for a commentary, with a null-safe equality check.
 */
package flipboard.model.flapresponse;

import json.store.JsonBean;

/**
 * Has the current statistics for a commentary.
 */
public class CommentaryStats extends JsonBean {
    public int commentCount;
    public int likeCount;
    public int shareCount;

    /**
     * Two nulls are equal via the reference check; one null and one object are not.
     */
    public static boolean areEqual(CommentaryStats stats1, CommentaryStats stats2) {
        if (stats1 == stats2) {
            return true;
        }
        return stats1 != null && stats2 != null
                && stats1.likeCount == stats2.likeCount
                && stats1.commentCount == stats2.commentCount
                && stats1.shareCount == stats2.shareCount;
    }
}
