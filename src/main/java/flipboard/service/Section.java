package flipboard.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.Observable;
import flipboard.io.ItemCache;
import flipboard.model.AdHints;
import flipboard.model.AdMetricValues;
import flipboard.model.Author;
import flipboard.model.Commentary;
import flipboard.model.ContentDrawerListItemSection;
import flipboard.model.FeedItem;
import flipboard.model.FeedSection;
import flipboard.model.FeedSectionLink;
import flipboard.model.FirstRunSection;
import flipboard.model.Image;
import flipboard.model.Invite;
import flipboard.model.Metric;
import flipboard.model.NglFeedConfig;
import flipboard.model.SearchResultItem;
import flipboard.model.SidebarGroup;
import flipboard.model.TocSection;
import flipboard.model.TopicInfo;
import flipboard.model.UserService;
import flipboard.model.ValidImage;
import flipboard.model.ValidSectionLink;
import flipboard.model.flapresponse.ContentGuideItem;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import json.store.JsonBean;

/**
 * A feed the user can open, follow or keep on the home carousel: a topic, magazine, profile, service feed or
 * the cover stories. Its identity and server data are a {@link TocSection}; the section adds the user's local
 * state (position among the followed sections, saved, unread count, where it was opened from).
 */
public class Section extends Observable<Section, Section.SectionMessage, Object> {
    private static final String AUTH_PREFIX = "auth/";

    /** The remote id of the user's notifications feed. */
    public static final String NOTIFICATIONS_REMOTE_ID = "auth/flipboard/notifications";
    private static final String COVER_STORIES_REMOTE_ID = "auth/flipboard/coverstories";
    private static final String SHARED_WITH_YOU_REMOTE_ID = "auth/flipboard/sharedwithyou";

    /** Changes to sections (saved, changed, deleted) for any section. */
    public static final EventStream<SectionEvent> sectionEventsBus = new EventStream<>();
    /** Same stream as {@link #sectionEventsBus}. */
    public static final EventStream<SectionEvent> eventBus = sectionEventsBus;
    public static final SharedEvents sharedInstance = new SharedEvents();

    private int id = -1;
    private final List<FeedItem> items = new CopyOnWriteArrayList<>();
    private List<SidebarGroup> sidebarGroups = new ArrayList<>();
    private List<Commentary> commentaries;
    private List<ContributorItem> contributors = Collections.emptyList();
    private List<Section> followSuggestions = Collections.emptyList();
    private Meta meta = new Meta();
    private FeedItem tocItem;
    private AdMetricValues adMetricValues;
    private String adId;
    private String adTypeLabel;
    private String sectionTitleOverride;
    private String nextPageKey;
    private String noItemsText;
    private int primaryIndex;
    private long lastRefreshTime;
    private long lastUpdateTime;
    private boolean fetching;
    private boolean fetchingCover;
    private boolean waitingForItems;
    private boolean loadingRequested;
    private boolean endOfFeed;
    private boolean itemsLoaded;
    private boolean needsUpdate;
    private boolean subscribed;
    private boolean firstRun;
    private boolean dirty;
    private boolean silent;
    private boolean cachedOnly;
    private boolean placeholder;
    private boolean tapToReload;
    private boolean metadataFetched;
    private boolean hasUnreadItems;

    /** Fetch states and new items of this section. */
    public final EventStream<SectionItemEvent> itemEventBus = new EventStream<>();
    private final EventStream<Section> sectionChanges = new EventStream<>();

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

    /** The section of an entry in the content guide or a service's section list. */
    public Section(ContentDrawerListItemSection item) {
        this(item.remoteid != null ? String.valueOf(item.remoteid) : "", null, item.title, item.service, item.imageURL, item._private);
    }

    /** The section of a search result. */
    public Section(SearchResultItem result) {
        this(result.remoteid != null ? String.valueOf(result.remoteid) : "", result.feedType, result.title, result.service,
                result.imageURL, false);
        tocSection.setDescription(result.description);
    }

    /** The section of a topic the user picked (topic picker, curation). */
    public Section(TopicInfo info) {
        this(info.remoteid, info.feedType, info.title, info.service, null, false);
    }

    /** The section of a service account: its profile feed. */
    public Section(UserService userService) {
        this(profileRemoteId(userService), FeedSectionLink.TYPE_PROFILE, userService.getName(), userService.getService(),
                userService.getProfileImageUrl(), false);
    }

    private static String profileRemoteId(UserService userService) {
        FeedSection profile = userService.getProfileSection();
        return profile != null && profile.remoteid != null ? profile.remoteid : userService.getRemoteid();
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

    /** Whether the user follows this section: its author (a profile), or the section among the user's own. */
    public boolean isFollowingAuthor() {
        return tocSection.isFollowingAuthor() || FlipboardManager.getInstance().getCurrentUser().sections.contains(this);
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

    /** Whether the section holds items the user has not seen (notifications, shared with you). */
    public boolean getHasUnreadItems() {
        return hasUnreadItems;
    }

    public void setHasUnreadItems(boolean hasUnreadItems) {
        this.hasUnreadItems = hasUnreadItems;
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

    /** The section of a link in an item. */
    public static Section fromLink(FeedSectionLink link) {
        return new Section(link);
    }

    /** The section of a validated section link. */
    public static Section fromLink(ValidSectionLink link) {
        ValidImage image = link.getImage();
        Section section = new Section(link.getRemoteId(), link.getFeedType(), link.getTitle(), link.getService(),
                image != null ? image.getLargestAvailableUrl() : null, link.isPrivate());
        section.tocSection.setDescription(link.getDescription());
        return section;
    }

    /** The user whose followed sections hold the given section. */
    public static UserSession getUserOf(Section section) {
        return FlipboardManager.getInstance().getCurrentUser();
    }

    // ---- identity and kind ----

    /** Row id in the local sections table (-1 while the section is not stored). */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The remote id, which identifies the section in logs, alerts and requests. */
    public String getSectionId() {
        return getRemoteId();
    }

    public String getUsageSectionId() {
        return getRemoteId();
    }

    /** The key of this section in the server's home favorites. */
    public String getFavoriteKey() {
        return getRemoteId();
    }

    public String getType() {
        return getFeedType();
    }

    public String getSectionTitle() {
        return tocSection.getSectionTitle() != null ? tocSection.getSectionTitle() : getTitle();
    }

    public String getOwnerService() {
        return getService();
    }

    public String getServiceName() {
        return getService();
    }

    public String getSectionService() {
        return getService();
    }

    /** The line shown under the title in lists (the section's description). */
    public String getSubtitle() {
        return tocSection.getDescription();
    }

    /** The image of a topic section (its toc image). */
    public Image getTopicImage2() {
        return tocSection.getImage();
    }

    public String getBoardId() {
        return tocSection.getBoardId();
    }

    public String getAuthorUserId() {
        return tocSection.getUserid();
    }

    public String getAuthorDisplayName() {
        return meta.authorDisplayName != null ? meta.authorDisplayName : getTitle();
    }

    public String getProminenceOverrideType() {
        return tocSection.getProminenceOverrideType();
    }

    /** Item density the server asks for ("highDensity", ...), if any. */
    public String getLayoutDensity() {
        return tocSection.getProminenceOverrideType();
    }

    /** The type reported with usage events. */
    public String getUsageType() {
        if (isCoverStories()) {
            return "coverstories";
        }
        String feedType = getFeedType();
        return feedType != null ? feedType : "section";
    }

    public String getSectionType() {
        return getUsageType();
    }

    public String getContentType() {
        return getFeedType();
    }

    public String getAdType() {
        return adTypeLabel;
    }

    public String getPartnerId2() {
        return partnerId;
    }

    public boolean isSectionType(String feedType) {
        return feedType != null && feedType.equals(getFeedType());
    }

    public boolean isSection(String remoteId) {
        return remoteIdsMatch(getRemoteId(), remoteId);
    }

    public boolean matchesRemoteId(String remoteId) {
        return isSection(remoteId);
    }

    public boolean hasId(String remoteId) {
        return isSection(remoteId);
    }

    public boolean matches(Section other) {
        return isSameSection(other);
    }

    public boolean matchesLink(FeedSectionLink link) {
        return link != null && remoteIdsMatch(getRemoteId(), link.remoteid);
    }

    public boolean matchesSectionLink(FeedSectionLink link) {
        return matchesLink(link);
    }

    public boolean isCoverStories() {
        return remoteIdsMatch(getRemoteId(), COVER_STORIES_REMOTE_ID);
    }

    public boolean isMagazineFeed() {
        return isSectionType(FeedSectionLink.TYPE_MAGAZINE);
    }

    public boolean isPublicMagazine() {
        return isMagazineFeed() && !isPrivate();
    }

    public boolean isProfileFeed() {
        return isSectionType(FeedSectionLink.TYPE_PROFILE);
    }

    public boolean isProfile() {
        return isProfileFeed();
    }

    public boolean isPrivateProfile() {
        return isProfileFeed() && isPrivate();
    }

    /** A Flipboard user's profile (not a profile on another service). */
    public boolean isFlipboardProfile() {
        return isProfileFeed() && (getService() == null || "flipboard".equals(getService()));
    }

    public boolean isUserSection() {
        return isProfileFeed() && getUserId() != null;
    }

    public boolean isForUser(String userId) {
        return userId != null && userId.equals(getUserId());
    }

    public boolean isTopicFeed() {
        return isSectionType(FeedSectionLink.TYPE_TOPIC);
    }

    public boolean isTopic() {
        return isTopicFeed();
    }

    public boolean isTopicSection() {
        return isTopicFeed();
    }

    /** A topic that is not a subtopic of another. */
    public boolean isRootTopic() {
        return isTopicFeed() && (meta.rootTopic == null || remoteIdsMatch(meta.rootTopic, getRemoteId()));
    }

    public boolean isBoardFeed() {
        return isSectionType(FeedSectionLink.TYPE_BOARD);
    }

    /** A board the user made of sections (no root topic), edited by its title and sources; a topic board is personalized. */
    public boolean isBoardSection() {
        return isBoardFeed() && tocSection.getRootTopic() == null;
    }

    public boolean isBundleFeed() {
        return isSectionType("bundle");
    }

    /** The user a profile section belongs to. */
    public String getProfileUserId() {
        return getUserId();
    }

    /** The id and name the section is reported under when the user posts into it. */
    public String getOwnerId() {
        return getRemoteId();
    }

    public String getOwnerName() {
        return getTitle();
    }

    public boolean isCommunitySection() {
        return isCommunityFeed();
    }

    /** The group's membership data (see {@link Meta#isMember()}). */
    public Meta getCommunityInfo() {
        return meta;
    }

    public boolean isCommunityFeed() {
        return isSectionType(FeedSectionLink.TYPE_COMMUNITY);
    }

    public boolean isGroupFeed() {
        return isCommunityFeed();
    }

    public boolean isGroupSection() {
        return isCommunityFeed();
    }

    public boolean isCommunityGroup() {
        return isCommunityFeed();
    }

    /** A feed of a publisher's own content. */
    public boolean isPublisherSection() {
        return "publisher".equals(getFeedType());
    }

    /** A feed whose items all come from one author (profiles and publishers). */
    public boolean isSingleAuthor() {
        return isProfileFeed() || isPublisherSection();
    }

    /** The user's own feeds (cover stories, notifications, shared with you), which take no item menus. */
    public boolean isSpecialSection() {
        return isCoverStories() || remoteIdsMatch(getRemoteId(), NOTIFICATIONS_REMOTE_ID)
                || remoteIdsMatch(getRemoteId(), SHARED_WITH_YOU_REMOTE_ID);
    }

    public boolean isImmersive() {
        return meta.immersive;
    }

    /** The layout the server asks for when the section is shown full-bleed, if any. */
    public NglFeedConfig getImmersiveInfo() {
        return meta.nglFeedConfig;
    }

    public NglFeedConfig getNglFeedConfig() {
        return meta.nglFeedConfig;
    }

    public Author getSponsorInfo() {
        return meta.sponsoredAuthor;
    }

    public boolean supportsPagination() {
        return !isCoverStories() && !isSpecialSection();
    }

    // ---- the user and the section ----

    public boolean isFollowed() {
        return isSaved();
    }

    public boolean isFollowing(UserSession user) {
        return user != null && user.findSectionById(getRemoteId()) != null;
    }

    public boolean isOwnedBy(UserSession user) {
        return user != null && user.uid != null && user.uid.equals(getUserId());
    }

    /** Whether the user may post into this section: own profile, magazines they contribute to, groups they joined. */
    public boolean isComposableBy(UserSession user) {
        if (user == null) {
            return false;
        }
        if (isCommunityFeed()) {
            return meta.isMember;
        }
        return isOwnedBy(user) || (isMagazineFeed() && user.isContributorSection(this));
    }

    /** Whether the user may manage (invite to, edit) this section. */
    public boolean canManage(UserSession user) {
        return isOwnedBy(user);
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        setSaved(subscribed);
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setPrimaryIndex(int primaryIndex) {
        this.primaryIndex = primaryIndex;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** The toc entry to keep in the user state. */
    public TocSection toTocSection() {
        return tocSection;
    }

    /** Makes sure the section has an item standing for it in the table of contents. */
    public FeedItem ensureTocItem() {
        if (tocItem == null) {
            FeedItem item = new FeedItem("section");
            item.id = getRemoteId();
            item.title = getTitle();
            item.description = tocSection.getDescription();
            item.image = tocSection.getImage();
            tocItem = item;
        }
        return tocItem;
    }

    public FeedItem getTocItem() {
        return ensureTocItem();
    }

    /** Information about the section shown with its items (the toc item). */
    public FeedItem getSectionInfo() {
        return ensureTocItem();
    }

    // ---- meta data ----

    public Meta getMeta() {
        return meta;
    }

    /** Same as {@link #getMeta()}. */
    public Meta getMeta2() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta != null ? meta : new Meta();
    }

    public String getSectionTitleOverride() {
        return sectionTitleOverride;
    }

    public void setSectionTitleOverride(String sectionTitleOverride) {
        this.sectionTitleOverride = sectionTitleOverride;
    }

    public AdMetricValues getAdMetricValues() {
        return adMetricValues;
    }

    public void setAdMetricValues(AdMetricValues adMetricValues) {
        this.adMetricValues = adMetricValues;
    }

    /** Same as {@link #setAdMetricValues}. */
    public void setMetricValues(AdMetricValues metricValues) {
        setAdMetricValues(metricValues);
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdTypeLabel() {
        return adTypeLabel;
    }

    public void setAdTypeLabel(String adTypeLabel) {
        this.adTypeLabel = adTypeLabel;
    }

    public String getNoItemsText() {
        return noItemsText;
    }

    public void setNoItemsText(String noItemsText) {
        this.noItemsText = noItemsText;
    }

    public boolean isMetadataFetched() {
        return metadataFetched;
    }

    public void setMetadataFetched(boolean metadataFetched) {
        this.metadataFetched = metadataFetched;
    }

    public List<Commentary> getCommentaries() {
        return commentaries;
    }

    /** Replaces the magazine's contributors and tells the observers. */
    public void updateContributors(List<Commentary> contributors) {
        commentaries = contributors != null ? new ArrayList<>(contributors) : new ArrayList<>();
        notifyMessage(SectionMessage.CONTRIBUTORS_CHANGED, null);
    }

    public List<ContributorItem> getContributors() {
        return contributors;
    }

    public void setContributors(List<ContributorItem> contributors) {
        this.contributors = contributors;
    }

    /** Sections suggested for following from this feed. */
    public List<Section> getFollowSuggestions() {
        return followSuggestions;
    }

    public void setFollowSuggestions(List<Section> followSuggestions) {
        this.followSuggestions = followSuggestions;
    }

    /** The sidebar groups (metrics, magazines, ...) last received or read from the cache. */
    public List<SidebarGroup> getSidebarGroupList() {
        return sidebarGroups;
    }

    public void setSidebarGroups(List<SidebarGroup> sidebarGroups) {
        this.sidebarGroups = sidebarGroups != null ? sidebarGroups : new ArrayList<>();
    }

    /** The sidebar groups: the ones in memory, or the cached ones. */
    public io.reactivex.Observable<List<SidebarGroup>> getSidebarGroups() {
        if (!sidebarGroups.isEmpty()) {
            return io.reactivex.Observable.just(sidebarGroups);
        }
        return ItemCache.observeSidebar(this).doOnNext(new SidebarGroupsKeeper(this));
    }

    public io.reactivex.Observable<List<SidebarGroup>> observeSidebarGroups() {
        return getSidebarGroups();
    }

    /** The metric of the given type ("follower", ...) among the sidebar groups' metrics. */
    public io.reactivex.Observable<Metric> getMetric(String type) {
        return getSidebarGroups().flatMap(groups -> {
            List<Metric> found = new ArrayList<>();
            for (SidebarGroup group : groups) {
                if (group.metrics != null) {
                    for (Metric metric : group.metrics) {
                        if (type.equals(metric.getType())) {
                            found.add(metric);
                        }
                    }
                }
            }
            return io.reactivex.Observable.fromIterable(found);
        });
    }

    /** Same as {@link #addObserver}. */
    public void addListener(app.util.Observer<Section, SectionMessage, Object> listener) {
        addObserver(listener);
    }

    /** Same as {@link #removeObserver}. */
    public void removeListener(app.util.Observer<Section, SectionMessage, Object> listener) {
        removeObserver(listener);
    }

    // ---- items ----

    public List<FeedItem> getItems() {
        return items;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean hasNonCoverItems() {
        for (FeedItem item : items) {
            if (!item.isSectionCover()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the user hid all items of this section (so an empty feed is not really empty). */
    public boolean hasHiddenItems() {
        UserSession user = getUserOf(this);
        for (FeedItem item : items) {
            if (!user.isItemHidden(item)) {
                return false;
            }
        }
        return !items.isEmpty();
    }

    /** The item that stands for the section in tiles (the first one that is not the cover). */
    public FeedItem getCoverItem() {
        for (FeedItem item : items) {
            if (!item.isSectionCover()) {
                return item;
            }
        }
        return null;
    }

    public FeedItem findItemById(String itemId) {
        if (itemId == null) {
            return null;
        }
        for (FeedItem item : items) {
            if (itemId.equals(item.id)) {
                return item;
            }
            List<FeedItem> children = item.isGroup() ? item.getItems() : null;
            if (children != null) {
                for (FeedItem child : children) {
                    if (itemId.equals(child.id)) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    public FeedItem getItemById(String itemId) {
        return findItemById(itemId);
    }

    public FeedItem getItem(String itemId) {
        return findItemById(itemId);
    }

    public FeedItem findItem(String itemId) {
        return findItemById(itemId);
    }

    /** Reads the cached items of the section once, if it holds none yet. */
    public synchronized void loadItems() {
        if (!itemsLoaded && items.isEmpty()) {
            items.addAll(ItemCache.readItems(this));
            Meta cached = ItemCache.INSTANCE.loadMeta(this);
            if (cached != null) {
                meta = cached;
            }
        }
        itemsLoaded = true;
    }

    public void prepareItems() {
        loadItems();
    }

    /** Whether the section's items were read (from the cache or the server). */
    public boolean isLoaded() {
        return itemsLoaded || !items.isEmpty();
    }

    /** A feed shown on one page, without loading more. */
    public boolean isSinglePage() {
        return !supportsPagination();
    }

    /** Keeps the items and meta data now in memory in the item cache. */
    public void markSaved() {
        ItemCache.saveItemsToDisk(this, true);
        ItemCache.saveMetaToDisk(this);
    }

    /** Drops the items in memory; they are read again from the cache or the server. */
    public synchronized void resetItems() {
        items.clear();
        itemsLoaded = false;
    }

    /** Replaces the items with the ones the server sent. */
    public void setItems(List<FeedItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        itemsLoaded = true;
    }

    /** Adds an item the server sent and tells the item stream. */
    public void addItem(FeedItem item, boolean isLoadMore) {
        items.add(item);
        itemEventBus.post(new FetchEvent.ItemFetchedEvent(isLoadMore, item));
    }

    /** Adds items (one read from elsewhere, e.g. an item opened from a link) to the section. */
    public void addItems(List<FeedItem> newItems) {
        items.addAll(newItems);
    }

    /** Adds items made on the device (ads, promotions) after the ones in the section. */
    public void addInjectedItems(List<FeedItem> injected) {
        items.addAll(injected);
    }

    /** The items the section holds now (read from the cache first), as new-item events. */
    public io.reactivex.Observable<SectionItemEvent> getExistingItems() {
        loadItems();
        List<SectionItemEvent> events = new ArrayList<>();
        for (FeedItem item : items) {
            events.add(new FetchEvent.ItemFetchedEvent(false, item));
        }
        return io.reactivex.Observable.fromIterable(events);
    }

    /** The items the section holds now (read from the cache first), as one list. */
    public io.reactivex.Observable<List<FeedItem>> observeItems() {
        loadItems();
        return io.reactivex.Observable.just(new ArrayList<>(items));
    }

    // ---- fetch state ----

    /** Same stream as {@link #itemEventBus}: fetch states and items. */
    public EventStream<SectionItemEvent> getFetchEvents() {
        return itemEventBus;
    }

    /** Same stream as {@link #itemEventBus}: fetch states and items. */
    public EventStream<SectionItemEvent> getFetchStates() {
        return itemEventBus;
    }

    /** Emits the section whenever it changed (items updated, meta data changed). */
    public io.reactivex.Observable<Section> getSectionChangedObservable() {
        return sectionChanges.events();
    }

    public boolean isFetching() {
        return fetching;
    }

    public void setFetching(boolean fetching) {
        this.fetching = fetching;
    }

    /** Whether the first page (with the cover) is being fetched. */
    public boolean isFetchingCover() {
        return fetchingCover;
    }

    public void setFetchingCover(boolean fetchingCover) {
        this.fetchingCover = fetchingCover;
    }

    public boolean isWaitingForItems() {
        return waitingForItems;
    }

    public void setWaitingForItems(boolean waitingForItems) {
        this.waitingForItems = waitingForItems;
    }

    public boolean isLoadingRequested() {
        return loadingRequested;
    }

    public void setLoadingRequested(boolean loadingRequested) {
        this.loadingRequested = loadingRequested;
    }

    public boolean isNeedsUpdate() {
        return needsUpdate;
    }

    public void setNeedsUpdate(boolean needsUpdate) {
        this.needsUpdate = needsUpdate;
    }

    /** Marks the start of an update: fetching, the cover first. */
    public void setUpdating() {
        fetching = true;
        fetchingCover = !endOfFeed && items.isEmpty();
        waitingForItems = true;
        postMessage(SectionMessage.IN_PROGRESS, true);
    }

    /** Marks the end of a load-more. */
    public void finishLoading() {
        fetching = false;
        fetchingCover = false;
        waitingForItems = false;
        lastUpdateTime = System.currentTimeMillis();
        sectionChanges.post(this);
    }

    /** Clears the state of a finished update. */
    public void clearFetchState() {
        fetching = false;
        fetchingCover = false;
        waitingForItems = false;
        lastUpdateTime = System.currentTimeMillis();
        sectionChanges.post(this);
    }

    public String getNextPageKey() {
        return nextPageKey;
    }

    /** Where the next page of items starts; null once the feed has no more. */
    public void setNextPageKey(String nextPageKey) {
        this.nextPageKey = nextPageKey;
    }

    public boolean isEndOfFeed() {
        return endOfFeed;
    }

    public void setEndOfFeed(boolean endOfFeed) {
        this.endOfFeed = endOfFeed;
    }

    public boolean isEof() {
        return endOfFeed;
    }

    public boolean isLoadComplete() {
        return endOfFeed;
    }

    public boolean getHasMoreItems() {
        return !endOfFeed && nextPageKey != null;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    /** When the items last changed (ms). */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public long getLastUpdateTime2() {
        return lastUpdateTime;
    }

    /** Whether the section is only shown from its cache and never fetched. */
    public boolean isCachedOnly() {
        return cachedOnly;
    }

    public void setCachedOnly(boolean cachedOnly) {
        this.cachedOnly = cachedOnly;
    }

    /** A temporary section standing for one that is not resolved yet. */
    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    /** Whether more items are loaded only when the user taps (not when the feed end is reached). */
    public boolean isTapToReload() {
        return tapToReload;
    }

    public void setTapToReload(boolean tapToReload) {
        this.tapToReload = tapToReload;
    }

    /** Fetches the section anew. */
    public void refresh() {
        FeedUpdater.refreshSection(this, false);
    }

    // ---- messages ----

    public void notifyMessage(SectionMessage message, Object arg) {
        notifyObservers(message, arg);
    }

    public void postMessage(SectionMessage message, Object arg) {
        notifyObservers(message, arg);
        if (message == SectionMessage.END_UPDATE) {
            sectionChanges.post(this);
        }
    }

    /** Messages to the section's observers. */
    public enum SectionMessage {
        IN_PROGRESS, END_UPDATE, EXCEPTION, CONTRIBUTORS_CHANGED
    }

    /** A change to a section, posted on {@link #sectionEventsBus}. */
    public abstract static class SectionEvent {
        private final Section section;

        protected SectionEvent(Section section) {
            this.section = section;
        }

        public Section getSection() {
            return section;
        }

        /** The section's properties changed (title, membership, ...). */
        public static class SectionChangedEvent extends SectionEvent {
            public SectionChangedEvent(Section section) {
                super(section);
            }
        }

        /** The section was saved (after an update of its items or contributors). */
        public static class SectionSavedEvent extends SectionEvent {
            public SectionSavedEvent(Section section) {
                super(section);
            }
        }

        /** The section's items were replaced; the old ones are gone. */
        public static class SectionDeletedEvent extends SectionEvent {
            public SectionDeletedEvent(Section section) {
                super(section);
            }
        }
    }

    /**
     * A step of fetching the section: started, progress, an item, error, ended. The events on
     * {@link #itemEventBus} are these; they are {@link SectionItemEvent}s as well.
     */
    public abstract static class FetchEvent {
        private final boolean isLoadMore;

        FetchEvent(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        /** Whether the fetch adds a further page (load more) rather than refreshing the feed. */
        public boolean isLoadMore() {
            return isLoadMore;
        }

        /** Whether the fetch is over (ended or failed). */
        public boolean isTerminal() {
            return this instanceof SectionItemEvent.FetchEndedEvent || this instanceof SectionItemEvent.Error;
        }

        public static class FetchStartedEvent extends SectionItemEvent.FetchStartedEvent {
            public FetchStartedEvent(boolean isLoadMore) {
                super(isLoadMore);
            }
        }

        /** Items are arriving; complete when the fetch only adds to the items (load more). */
        public static class FetchProgressEvent extends SectionItemEvent {
            public FetchProgressEvent(boolean isLoadMore) {
                super(isLoadMore);
            }

            public boolean isComplete() {
                return isLoadMore();
            }
        }

        public static class ItemFetchedEvent extends SectionItemEvent.NewItem {
            public ItemFetchedEvent(boolean isLoadMore, FeedItem item) {
                super(isLoadMore, item);
            }
        }

        public static class FetchErrorEvent extends SectionItemEvent.Error {
            public FetchErrorEvent(boolean isLoadMore, Throwable error) {
                super(isLoadMore, error);
            }
        }

        public static class FetchEndedEvent extends SectionItemEvent.FetchEndedEvent {
            public FetchEndedEvent(boolean isLoadMore) {
                super(isLoadMore);
            }
        }
    }

    /** The events on {@link #itemEventBus}, seen as item events. */
    public abstract static class SectionItemEvent extends FetchEvent {
        SectionItemEvent(boolean isLoadMore) {
            super(isLoadMore);
        }

        public static class FetchStartedEvent extends SectionItemEvent {
            FetchStartedEvent(boolean isLoadMore) {
                super(isLoadMore);
            }

            /** A load-more fetch shows no loading state. */
            public boolean isSilent() {
                return isLoadMore();
            }
        }

        public static class NewItem extends SectionItemEvent {
            private final FeedItem item;

            NewItem(boolean isLoadMore, FeedItem item) {
                super(isLoadMore);
                this.item = item;
            }

            public FeedItem getItem() {
                return item;
            }
        }

        public static class Error extends SectionItemEvent {
            private final Throwable error;

            Error(boolean isLoadMore, Throwable error) {
                super(isLoadMore);
                this.error = error;
            }

            public Throwable getError() {
                return error;
            }
        }

        public static class FetchEndedEvent extends SectionItemEvent {
            FetchEndedEvent(boolean isLoadMore) {
                super(isLoadMore);
            }

            public boolean isComplete() {
                return isLoadMore();
            }
        }
    }

    /** A stream of events: post (or accept) an event, observe {@link #events()}. */
    public static class EventStream<T> implements Consumer<T> {
        private final Subject<T> subject = PublishSubject.<T>create().toSerialized();

        public void post(T event) {
            subject.onNext(event);
        }

        @Override
        public void accept(T event) {
            post(event);
        }

        /** Same as {@link #post}. */
        public void emit(T event) {
            post(event);
        }

        public io.reactivex.Observable<T> events() {
            return subject;
        }
    }

    /** Access to the section events shared by all sections. */
    public static class SharedEvents {
        public io.reactivex.Observable<SectionEvent> getSectionEvents() {
            return sectionEventsBus.events();
        }
    }

    /** A section recommended to follow (as shown in follow discovery). */
    public interface ContributorItem {
        String getRemoteId();

        String getTitle();

        String getDescription();

        Image getImage();

        /** Followers or members, 0 when unknown. */
        int getCount();
    }

    /** A recommended section from the content guide. */
    public static class SectionContributorItem implements ContributorItem {
        private final ContentGuideItem item;

        public SectionContributorItem(ContentGuideItem item) {
            this.item = item;
        }

        @Override
        public String getRemoteId() {
            return item.getRemoteid();
        }

        @Override
        public String getTitle() {
            return item.getTitle();
        }

        @Override
        public String getDescription() {
            return item.getDescription();
        }

        @Override
        public Image getImage() {
            return item.getImage();
        }

        @Override
        public int getCount() {
            return item.getFollowers();
        }
    }

    /** Keeps the sidebar groups read from the cache. */
    private static class SidebarGroupsKeeper implements Consumer<List<SidebarGroup>> {
        private final Section section;

        SidebarGroupsKeeper(Section section) {
            this.section = section;
        }

        @Override
        public void accept(List<SidebarGroup> groups) {
            section.setSidebarGroups(groups);
        }
    }

    /**
     * Data the server sends about a section beside its items, kept with the cached items (JSON field names).
     */
    public static class Meta extends JsonBean {
        public String authorDisplayName;
        public String authorUsername;
        public String authorDescription;
        public Image authorImage;
        public FeedSectionLink profileSectionLink;
        public String magazineTarget;
        public String joinTarget;
        public boolean magazineContributorsCanInviteOthers;
        /** The user's pending invite to contribute to the magazine. */
        public Invite invite;
        public boolean isMember;
        public boolean numbered;
        public boolean dynamicFeed;
        public boolean immersive;
        public String rootTopic;
        public AdHints adHints;
        public Image mastheadLogoLight;
        public Image mastheadLogoDark;
        public String briefingSectionImageUrl;
        public Author sponsoredAuthor;
        public NglFeedConfig nglFeedConfig;
        public long lastShownFollowDiscoveryTimeMillis;
        /** Not yet written to the local sections table. */
        public transient boolean modified;

        public boolean isMember() {
            return isMember;
        }

        public void setMember(boolean member) {
            isMember = member;
        }

        public FeedSectionLink getProfileSectionLink() {
            return profileSectionLink;
        }

        public String getAuthorUsername() {
            return authorUsername;
        }

        public String getMagazineTarget() {
            return magazineTarget;
        }

        public String getRootTopic() {
            return rootTopic;
        }

        public AdHints getAdHints() {
            return adHints;
        }

        public void setModified(boolean modified) {
            this.modified = modified;
        }
    }

    @Override
    public String toString() {
        return "Section[" + getRemoteId() + ": " + getTitle() + "]";
    }
}
