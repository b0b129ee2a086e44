/*
 * Models one piece of social activity on an item, such as a comment, like, share or facepile, as
 * chosen by the type string. Replies nest through referredByItems, and sectionLinks is searched
 * for the author or magazine link. The vote state is kept as a lowercase string and converted to
 * and from CommentVote by its accessor pair.
 */
package flipboard.model;

import java.util.List;

public class Commentary {
    public String id;
    public long dateCreated;

    public String userid;
    public String authorDisplayName;
    public String authorDescription;
    public String authorUsername;
    public Image authorImage;

    public String type;
    public String text;

    public String sourceURL;
    public String parentCommentId;
    public String service;

    public int commentCount;

    public boolean hidden;
    public boolean canDelete;

    public transient boolean isResponse;
    public boolean connection;

    /**
     * The getter maps "up" and "down" and treats any other value, including null, as NONE.
     */
    private String userVoteState;

    public List<Commentary> referredByItems;
    public List<FeedSectionLink> sectionLinks;

    public static final String FACEPILE = "facepile";
    public static final String COMMENT = "comment";
    public static final String LIKE = "like";
    public static final String SHARE = "share";

    /**
     * Returns the first link that reports itself as an author link, or null when the list is null
     * or nothing matches.
     */
    public FeedSectionLink findAuthorSectionLink() {
        if (sectionLinks != null) {
            for (FeedSectionLink sectionLink : sectionLinks) {
                if (sectionLink.isAuthor()) {
                    return sectionLink;
                }
            }
        }
        return null;
    }

    public FeedSectionLink findMagazineSectionLink() {
        if (sectionLinks != null) {
            for (FeedSectionLink sectionLink : sectionLinks) {
                if (sectionLink.isMagazine()) {
                    return sectionLink;
                }
            }
        }
        return null;
    }

    public CommentVote getCommentVoteState() {
        if ("up".equals(userVoteState)) {
            return CommentVote.UP;
        } else if ("down".equals(userVoteState)) {
            return CommentVote.DOWN;
        } else {
            return CommentVote.NONE;
        }
    }

    public boolean isComment() {
        // Putting the constant first means a null type yields false instead of throwing.
        return COMMENT.equals(type);
    }

    public boolean isFacepile() {
        return FACEPILE.equals(type);
    }

    public boolean isLike() {
        return LIKE.equals(type);
    }

    public boolean isShare() {
        return SHARE.equals(type);
    }

    /**
     * Stores the lowercased enum name, so NONE becomes "none", which the getter reads back as
     * NONE; a null state throws.
     */
    public void setUserVoteState(CommentVote state) {
        this.userVoteState = state.name().toLowerCase();
    }

    public enum CommentVote {
        UP,
        DOWN,
        NONE
    }
}
