package flipboard.model;

import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

import flipboard.model.ads.AdSize;

import json.store.JsonBean;

/**
 * The properties of a feed item as the content server sends them (one JSON object per item; the field names are the
 * JSON names). {@link FeedItem} adds what the app derives from them.
 */
public abstract class ItemFromServer extends JsonBean {
    public String id;
    public String type;
    public String title;
    public String text;
    public String excerptText;
    public String description;
    public String language;
    public String sourceURL;
    public String sourceAMPURL;
    public String sourceMagazineURL;
    public String sourceDomain;
    public String hostDisplayName;
    public String videoSiteURL;
    public String videoEmbedHTML;
    public String h264URL;
    public String audioURL;
    public String actionURL;
    public List<String> urls;
    public String service;
    public String contentService;
    public String sectionID;
    public String userid;
    public String authorDisplayName;
    public String authorUsername;
    public Image authorImage;
    public String artist;
    public String postedBy;
    public long dateCreated;
    public String contentQuality;
    public String partnerID;
    public String subtype;
    public String flipboardSocialId;
    public String flipboardSocialActivityId;
    public String notificationType;
    public String imageAttribution;
    public String caption;
    public String callToActionText;
    public String cta_text;
    public String clickValue;
    public List<String> clickTrackingUrls;
    public String dfp_unit_id;
    public List<DfpAdSize> dfp_ad_sizes;
    public AdHints adhints;
    public AdMetricValues metricValues;
    public Vast vast;
    public int nsfw;
    public String hashCode;
    public float prominence;
    public String groupId;
    public String sidebarType;
    public boolean hideTimelineDate;
    public boolean hideCaretIcon;
    public boolean wantsFullPage;
    public boolean grouped;
    public boolean pinnedNotification;
    public boolean isRetweetText;
    public boolean isRead;
    public boolean canRead;
    public boolean canLike;
    public boolean canUnlike;
    public boolean canShare;
    public boolean canShareLink;
    public boolean canReply;
    public boolean canFetchCommentary;
    public boolean sponsored;
    public Image image;
    public Image inlineImage;
    public Image albumArtImage;
    public Image posterImage;
    public Image coverImage;
    public FeedSection section;
    public List<FeedSectionLink> sectionLinks;
    public FeedItemCustomizer customizer;
    public FeedItemRenderHints groupRenderHints;
    public FeedArticle article;
    public Note reason;
    public Map<String, Object> additionalUsage;
    /** The item this one refers to (the article a status or flip is about). */
    public FeedItem refersTo;
    /** The original item of a re-share; the original flip of a flipped item. */
    public FeedItem original;
    public FeedItem originalFlip;
    /** Child items of a group (album, gallery, franchise). */
    public List<FeedItem> items;
    /** Comments, flips and likes that refer to this item. */
    public List<FeedItem> referredByItems;
    /** Images and videos inside the item's text. */
    public List<FeedItem> inlineItems;
    /** The same item posted to other services. */
    public List<FeedItem> crossPosts;
    public List<FeedItem> similarItems;
    /** On the item that ends a section's part of an updateFeed stream: where the next page starts, or none. */
    public String pageKey;
    public boolean neverLoadMore;
    /** On a sidebar item: its groups. */
    public List<SidebarGroup> groups;
    public String subhead;
    public String subtitle;
    public String fullText;
    public String publisher;
    public String itemPrice;
    public String visibilityDisplayName;
    public String endOfArticleHTML;
    /** The HTML of an MRAID ad. */
    public String script;
    /** Length of an audio item (seconds). */
    public long duration;
    /** Items in an album, more than the ones sent. */
    public int totalCount;
    public boolean meteringEnabled;
    public boolean hideOnCover;
    public boolean hideContributors;
    public boolean hideSourceUrl;
    /** Items that stand for a section (type "section"): the section's id, feed type and visibility. */
    public String remoteid;
    public String feedType;
    public String magazineVisibility;
    @SerializedName("private")
    public boolean _private;
    /** Notifications: the content the notification is about. */
    public Image contentImage;
    public String contentTitle;
    /** Promoted videos: the clip to play inline, and the video ad data. */
    public String videoClipURL;
    public Ad.VideoInfo videoInfo;
    /** Inline videos: the video's size in pixels (0 when unknown). */
    public int width;
    public int height;
    /** MRAID ads: the size the ad asks for. */
    public AdSize size;
    /** Franchise groups: what the group collects ("likes", ...). */
    public String groupType;
    /** Chosen for the user in advance (opened or played without a tap). */
    public boolean preselected;
    public boolean canUnread;
    /** The pages that are fetched for reading the item offline, once worked out. */
    public transient List<String> urlsToPrepareForMinimalOffline;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getExcerptText() {
        return excerptText;
    }

    public String getDescription() {
        return description;
    }

    public String getSourceURL() {
        return sourceURL;
    }

    public String getSourceAMPURL() {
        return sourceAMPURL;
    }

    public String getSourceMagazineURL() {
        return sourceMagazineURL;
    }

    public String getSourceDomain() {
        return sourceDomain;
    }

    public String getHostDisplayName() {
        return hostDisplayName;
    }

    public String getAudioURL() {
        return audioURL;
    }

    public List<String> getUrls() {
        return urls;
    }

    public String getService() {
        return service;
    }

    public String getContentService() {
        return contentService;
    }

    public String getSectionID() {
        return sectionID;
    }

    public String getUserid() {
        return userid;
    }

    public String getAuthorDisplayName() {
        return authorDisplayName;
    }

    public String getAuthorUsername() {
        return authorUsername;
    }

    public Image getAuthorImage() {
        return authorImage;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public String getContentQuality() {
        return contentQuality;
    }

    public String getPartnerID() {
        return partnerID;
    }

    public String getClickValue() {
        return clickValue;
    }

    public String getImageAttribution() {
        return imageAttribution;
    }

    public AdHints getAdhints() {
        return adhints;
    }

    public List<DfpAdSize> getDfp_ad_sizes() {
        return dfp_ad_sizes;
    }

    public AdMetricValues getMetricValues() {
        return metricValues;
    }

    public Vast getVast() {
        return vast;
    }

    public int getNsfw() {
        return nsfw;
    }

    public void setSidebarType(String sidebarType) {
        this.sidebarType = sidebarType;
    }

    public boolean isRetweetText() {
        return isRetweetText;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean getCanRead() {
        return canRead;
    }

    public boolean getCanLike() {
        return canLike;
    }

    public boolean getCanShareLink() {
        return canShareLink;
    }

    public boolean getCanReply() {
        return canReply;
    }

    public boolean getSponsored() {
        return sponsored;
    }

    public Image getImage() {
        return image;
    }

    public Image getCoverImage() {
        return coverImage;
    }

    public FeedSection getSection() {
        return section;
    }

    public List<FeedSectionLink> getSectionLinks() {
        return sectionLinks;
    }

    public FeedItemRenderHints getGroupRenderHints() {
        return groupRenderHints;
    }

    public FeedArticle getArticle() {
        return article;
    }

    public Note getReason() {
        return reason;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExcerptText(String excerptText) {
        this.excerptText = excerptText;
    }

    public String getSubhead() {
        return subhead;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getFullText() {
        return fullText;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public String getVisibilityDisplayName() {
        return visibilityDisplayName;
    }

    public String getEndOfArticleHTML() {
        return endOfArticleHTML;
    }

    public String getScript() {
        return script;
    }

    public long getDuration() {
        return duration;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean getMeteringEnabled() {
        return meteringEnabled;
    }

    public boolean getHideOnCover() {
        return hideOnCover;
    }

    public boolean getHideContributors() {
        return hideContributors;
    }

    public boolean getHideSourceUrl() {
        return hideSourceUrl;
    }

    public String getRemoteid() {
        return remoteid;
    }

    public String getFeedType() {
        return feedType;
    }

    public boolean isPreselected() {
        return preselected;
    }

    public AdSize getSize() {
        return size;
    }

    public String getDfpUnitId() {
        return dfp_unit_id;
    }

    public String getPageKey() {
        return pageKey;
    }

    /** On the item that ends a section's part of the stream: where the next page starts (see {@link #pageKey}). */
    public String getNextPageKey() {
        return pageKey;
    }

    public List<String> getUrlsToPrepareForMinimalOffline() {
        return urlsToPrepareForMinimalOffline;
    }

    /** The item a cover (toc) item stands for: its first child, whose image fills the cover; none without children. */
    public FeedItem getMainItem() {
        return items != null && !items.isEmpty() ? items.get(0) : null;
    }

    public FeedItem getRefersTo() {
        return refersTo;
    }

    public List<FeedItem> getItems() {
        return items;
    }

    public List<FeedItem> getReferredByItems() {
        return referredByItems;
    }

    public List<FeedItem> getInlineItems() {
        return inlineItems;
    }

    public List<FeedItem> getCrossPosts() {
        return crossPosts;
    }
}
