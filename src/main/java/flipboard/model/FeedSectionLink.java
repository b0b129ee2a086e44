/*
 * Models a link to a feed section as read from JSON, with a string type drawn from the TYPE_
 * constants. Callers test its kind through isType and its four shortcuts, and read a display image
 * through getImage. Links are compared through equals, which looks at type and remote id alone.
 */
package flipboard.model;

import com.google.gson.annotations.SerializedName;

import json.store.JsonBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FeedSectionLink extends JsonBean {
    public static final String TYPE_LINK = "link";
    public static final String TYPE_AUTHOR = "author";
    public static final String TYPE_SUBSECTION = "subsection";
    public static final String TYPE_MAGAZINE = "magazine";
    public static final String TYPE_PROFILE = "profile";
    public static final String TYPE_BOARD = "board";
    public static final String TYPE_MORE_STORIES = "moreStories";
    public static final String TYPE_MORE_STORIES_USER = "moreStoriesUser";
    public static final String TYPE_TOPIC = "topic";
    public static final String TYPE_COMMUNITY = "community";
    public static final String TYPE_TEXT_LINK = "textLink";

    public static final String LINK_TYPE_FEATURE = "feature";

    public boolean canAddToFlipboard = true;
    public String type;
    public String feedType;
    public String title;
    public String subhead;
    public String description;
    public Image image;
    public String imageURL;
    public String remoteid;
    public String referringText;
    /**
     * These two display fields are transient, so serializers that honour the modifier skip them.
     */
    public transient int linkColor;
    public transient boolean bold;
    public String sourceURL;
    public String flipboardURL;
    public int[] referringTextLoc;
    public String topicTag;
    public String shortSummary;
    /**
     * The JSON key is the Java keyword private, which cannot be a field name, so the annotation
     * maps it onto _private.
     */
    @SerializedName("private")
    public boolean _private;

    public String userID;
    public String username;
    public boolean isFollowingAuthor;
    public String verifiedType;
    public String linkType;
    public String service;

    /**
     * A direct imageURL wins over the nested Image; with neither set the result is null.
     */
    public String getImage() {
        if (imageURL != null) {
            return imageURL;
        }

        return image != null
                ? image.getImage()
                : null;
    }

    /**
     * The comparison is exact and case-sensitive, and a null type never matches, so
     * isType(TYPE_TOPIC) is false for a type of "Topic".
     */
    public boolean isType(@Type String t) {
        return type != null && type.equals(t);
    }

    public boolean isTopic() {
        return isType(TYPE_TOPIC);
    }

    public boolean isMagazine() {
        return isType(TYPE_MAGAZINE);
    }

    public boolean isProfile() {
        return isType(TYPE_PROFILE);
    }

    public boolean isAuthor() {
        return isType(TYPE_AUTHOR);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FeedSectionLink)) {
            return false;
        }
        FeedSectionLink other = (FeedSectionLink) o;
        // This link needs both type and remoteid non-null, and both are compared ignoring case, so
        // two distinct links with no remoteid are never equal. A null on the other side also
        // fails, because equalsIgnoreCase(null) returns false.
        return type != null && remoteid != null &&
                type.equalsIgnoreCase(other.type) && remoteid.equalsIgnoreCase(other.remoteid);
    }

    /**
     * Source retention makes Type a compile-time marker only; it is absent from the class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
}
