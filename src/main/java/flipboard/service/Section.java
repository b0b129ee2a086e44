package flipboard.service;

import flipboard.model.FeedSectionLink;
import flipboard.model.FirstRunSection;
import flipboard.model.TocSection;

/**
 * A feed the user can open, follow or keep on the home carousel: a topic, magazine, profile, service feed or
 * the cover stories. Its identity and server data are a {@link TocSection}; the section adds the user's local
 * state (position among the followed sections, saved, unread count, where it was opened from).
 */
public class Section {
    private static final String AUTH_PREFIX = "auth/";

    private final TocSection tocSection;
    private int position;
    private boolean saved;
    private int unreadCount;
    private String referringSectionId;
    private String partnerId;

    public Section(TocSection tocSection) {
        this.tocSection = tocSection;
    }

    public Section(String remoteId, String feedType, String title, String service, String imageUrl, boolean isPrivate) {
        this(new TocSection(remoteId));
        tocSection.setFeedType(feedType);
        tocSection.setTitle(title);
        tocSection.setService(service);
        if (imageUrl != null) {
            tocSection.setImageUrl(imageUrl);
        }
        tocSection.set_private(isPrivate);
    }

    /** The section a link in an item points to. */
    public Section(FeedSectionLink link) {
        this(link.remoteid, link.feedType, link.title, null, link.imageURL, false);
        tocSection.setDescription(link.description);
    }

    /** A section offered during onboarding, under the given title. */
    public Section(FirstRunSection firstRunSection, String title) {
        this(firstRunSection.remoteid, firstRunSection.feedType, title, null, firstRunSection.imageURL, false);
    }

    public TocSection getTocSection() {
        return tocSection;
    }

    public String getRemoteId() {
        return tocSection.getRemoteid();
    }

    public String getTitle() {
        return tocSection.getTitle();
    }

    public void setTitle(String title) {
        tocSection.setTitle(title);
    }

    public String getService() {
        return tocSection.getService();
    }

    public String getImageUrl() {
        return tocSection.getImageUrl();
    }

    public String getFeedType() {
        return tocSection.getFeedType();
    }

    public boolean isPrivate() {
        return tocSection.get_private();
    }

    public String getUserId() {
        return tocSection.getUserid();
    }

    public boolean isFollowingAuthor() {
        return tocSection.isFollowingAuthor();
    }

    /** Place among the user's followed sections (0 is the cover stories). */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Whether the section is kept among the user's followed sections. */
    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /** The section this one was opened from, if any. */
    public String getReferringSectionId() {
        return referringSectionId;
    }

    public void setReferringSectionId(String referringSectionId) {
        this.referringSectionId = referringSectionId;
    }

    /** The partner that opened this section (deep links from partner apps), if any. */
    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public boolean isSameSection(Section other) {
        return other != null && remoteIdsMatch(getRemoteId(), other.getRemoteId());
    }

    /** Whether two remote ids name the same feed; the "auth/" prefix of signed-in feeds does not count. */
    public static boolean remoteIdsMatch(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return stripAuth(a).equals(stripAuth(b));
    }

    private static String stripAuth(String remoteId) {
        return remoteId.startsWith(AUTH_PREFIX) ? remoteId.substring(AUTH_PREFIX.length()) : remoteId;
    }

    @Override
    public String toString() {
        return "Section[" + getRemoteId() + ": " + getTitle() + "]";
    }
}
