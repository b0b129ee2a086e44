/*
 * Plain data holder for a feed section's metadata: its identity, images, author, magazine and
 * membership settings, and subsections. The only behavior is getImage, which passes a possibly
 * missing image through to its URL.
 */
package flipboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedSection {
    public String title;
    public String description;
    public String service;
    public String remoteid;
    public String partnerId;
    public String userid;
    public Image image;
    public Image tileImage;
    public String magazineTarget;
    public String magazineVisibility;
    /**
     * True if the magazine contributors are allowed to invite new contributors
     */
    public boolean magazineContributorsCanInviteOthers;
    public String authorUsername;
    public String authorDisplayName;
    public String authorDescription;
    public boolean isBlockingAuthor;
    public Image authorImage;
    public FeedSectionLink profileSectionLink;
    public Invite invite;
    public Image mastheadLogoLight;
    public Image mastheadLogoDark;
    public Note reason;
    public Image brick;
    public boolean dynamicFeed;
    public String feedType;
    /**
     * Initialized to true, so the section counts as addable unless a value is assigned; isMember
     * starts false.
     */
    public boolean canAddToFlipboard = true;
    public String campaignTarget;
    public AdHints adhints;
    public boolean isMember = false;
    public String flipboard;
    public String joinTarget;
    /**
     * Maps the JSON key "private", a Java keyword, onto the _private field.
     */
    @SerializedName("private")
    public boolean _private;
    public boolean enumerated;
    public String ecommerceCheckoutURL;
    public List<TopicInfo> subsections;
    public String contentService;
    public String type;
    public String socialId;
    public Author sponsoredAuthor;
    public String noContentDisplayStyle;
    public boolean showLogotypeImage;
    public String verifiedType;
    public String boardId;
    public Author author;

    /**
     * Returns null when no image is set; otherwise it returns whatever Image.getImage gives for
     * the stored image.
     */
    public String getImage() {
        return image != null ? image.getImage() : null;
    }
}
