/*
 * Holds one user's session: accounts keyed in a concurrent map, the ordered section list with
 * cover stories kept at position 0, extra on-demand sections, magazines, and the synced UserState.
 * Local edits go through applyStateChange, which runs a SyncGuard under lock, snapshots every
 * section except cover stories into pendingUserState and schedules a delayed push. Server state
 * comes back through mergeServerState, which sets serverSyncing so the merge is not pushed back
 * up. Storage and network work is handed to named task queues on FlipboardManager and to ReactiveX
 * chains. Changes are announced on the static listeners relay, on three event buses, and on the
 * inherited observer list, whose sync listeners are dropped when a sync ends.
 */
package flipboard.service;

import android.content.SharedPreferences;
import android.text.TextUtils;

import json.store.JsonHelper;
import app.resources.StringIds;
import app.util.Formatter2;
import app.util.Observable;
import app.util.Observer;
import app.util.RecycleBin;
import app.rx.EventBus;
import app.rx.EventRelay;
import app.rx.ImageSubscriber;
import flipboard.io.FavoritesManager;
import flipboard.io.ItemCache;
import flipboard.model.Ad;
import flipboard.model.ConfigFirstLaunch;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.FirstRunSection;
import flipboard.model.Magazine;
import flipboard.model.TocSection;
import flipboard.model.UserService;
import flipboard.model.UserState;
import flipboard.model.WebLink;
import flipboard.model.flapresponse.RecommendedBoards;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.CrashReporter;
import flipboard.util.LoginManager;
import flipboard.util.Logger;
import flipboard.util.SectionCollector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This contains objects associated with a user: the user's accounts, sections list, and misc. state
 */
public class UserSession extends Observable<UserSession, UserSession.UserEventType, Object> implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Static, so it is shared by every session; a SectionsChangedEvent is emitted on it whenever
     * the section list or its order changes.
     */
    public static final EventRelay<UserEvent> listeners = new EventRelay<>();
    public static final Logger log = Logger.getLogger("service");
    /**
     * Carries StateChangeEvent messages keyed by UserEventType: section added or removed, unread
     * count, metrics, magazines, following and recommendations changes.
     */
    public final EventBus<StateChangeEvent, UserEventType> stateEvents = new EventBus<>();
    public final EventBus<MuteEvent, MuteReason> muteEvents = new EventBus<>();
    /**
     * hideItem posts ItemHiddenEvent messages here.
     */
    public final EventBus<HideEvent, HideEvent.HideReason> hiddenItemEvents = new EventBus<>();

    public boolean syncPending;
    /**
     * When true, state changes are synced even without a uid or while in the briefing tutorial.
     */
    public boolean alwaysSync = false;
    /**
     * Null or "0" means there is no real user (see hasUid). setUid can assign it only once; a
     * different value later throws.
     */
    public String uid;
    /** Whether only approved followers see the user's profile. */
    public boolean privateProfile;
    /**
     * Written through setUnreadCount, which posts UNREAD_NOTIFICATIONS_UPDATED only when the value
     * actually changes.
     */
    public int unreadCount;
    /**
     * A CopyOnWriteArrayList, so loops here iterate over a snapshot while other threads add or
     * remove. sortSections replaces the whole reference, so code holding the old list keeps the
     * old order. After loadSections the cover stories sit at index 0.
     */
    public List<Section> sections;
    /**
     * Concurrent map; the services overload of muteAuthors compares its keys with strings built as
     * service + ":" + userid.
     */
    public final Map<String, Account> accounts;
    /**
     * Attached to each section that insertSection adds.
     */
    final Observer<Section, Section.SectionMessage, Object> sectionListener;
    /**
     * Snapshot built by applyStateChange and waiting to be pushed. While it is non-null,
     * syncWithListener refuses to download and fetchUserInfo answers its callback at once.
     */
    public UserState pendingUserState;
    final FlipboardManager app = FlipboardManager.getInstance();
    /**
     * Sections created on demand that are not part of the user's section list.
     */
    List<Section> extraSections;
    /**
     * Last known state; null until loaded or merged. Getters below then fall back to null, an
     * empty list or revision -1.
     */
    UserState userState;
    /**
     * Never removed by removeSectionInternal and left out of the state snapshot built in
     * applyStateChange.
     */
    Section coverStories;
    /**
     * Guards applyStateChange, scheduleUserStateSync and the cancellation in pushState, so
     * building, scheduling and cancelling a push never interleave.
     */
    final Object lock = new Object();
    List<Magazine> magazines;
    List<Magazine> contributorMagazines;
    /**
     * fetchMagazines starts work only when it can swap this from 0 to 2; while it holds any other
     * value further calls return at once.
     */
    AtomicInteger magazineFetchState = new AtomicInteger();
    /**
     * Set when applyStateChange builds a snapshot; reset to 0 when mergeServerState accepts server
     * state.
     */
    long lastSyncTime;
    /**
     * Set by refreshUserState and used by refreshCoverStories as the start of its minimum
     * interval.
     */
    long lastRefreshTime;
    /**
     * Created lazily by getHomeSection, only for a user that has a uid.
     */
    Section homeSection;
    /**
     * Supplies the reusable MutedAuthor probe in isItemMuted, so muting checks do not allocate a
     * new object per item.
     */
    private RecycleBin<Class> objectPool;
    private SharedPreferences prefs;
    /**
     * Mirrors the "show_status_updates" preference (default true); when false, isItemHidden hides
     * every status item.
     */
    private boolean showStatusUpdates;
    /**
     * Cached result of getRecommendedBoards; clearRecommendations nulls it so the next call
     * fetches again.
     */
    RecommendedBoards recommendedBoards;
    /**
     * Last value passed to setSyncStatus; while it is SYNC_STARTED a new download is refused.
     */
    private UserEventType syncStatus;
    /**
     * Set when fetchUserInfo starts; needsRefresh waits 120000 ms (two minutes) after it.
     */
    private long lastUserInfoTime;
    /**
     * Timer task that pushes pendingUserState; scheduleUserStateSync cancels it before replacing
     * it, so only the latest schedule runs.
     */
    TimerTask scheduledSync;
    /**
     * Observers added through addListener; setSyncStatus removes all of them from the observer
     * list once a sync succeeds or fails.
     */
    private final ArrayList<Observer<UserSession, UserEventType, Object>> pendingCallbacks;
    /**
     * True while server state is being merged, so the merge is not pushed back to the server.
     */
    private boolean serverSyncing;

    /**
     * Every collection field is created before the load calls below, because the queued tasks
     * receive this session and read or fill those fields.
     */
    public UserSession(String uid) {
        this.objectPool = new RecycleBin<>(1, 3);
        this.sections = new CopyOnWriteArrayList<>();
        this.extraSections = new ArrayList<>(5);
        this.accounts = new ConcurrentHashMap<>(30);
        this.prefs = FlipboardManager.getInstance().getPrefs();
        this.pendingCallbacks = new ArrayList<>();
        // A real uid becomes the Crashlytics user identifier; an empty uid or "0" counts as
        // anonymous.
        if (!TextUtils.isEmpty(uid) && !uid.equals("0")) {
            com.crashlytics.android.Crashlytics.setUserIdentifier(uid);
        } else if (!TextUtils.isEmpty(this.uid) && !this.uid.equals("0")) {
            com.crashlytics.android.Crashlytics.setUserIdentifier(null);
        }
        // The uid is set before the loaders run because loadUserStateListener and watchUserState
        // do nothing without one.
        this.uid = uid;
        this.sectionListener = new SectionObserver(this);
        // Order: user state first, then accounts, then the initial load and the section list,
        // which needs the cover stories and magazine data those tasks provide.
        loadUserStateListener();
        watchUserState();
        loadAccounts();
        loadInitial(true /* includeSections */);
        loadSections();
        SharedPreferences prefs = app.getPrefs();
        showStatusUpdates = prefs.getBoolean("show_status_updates", true);
        prefs.registerOnSharedPreferenceChangeListener(this);
        // Starts as SYNC_SUCCEEDED if a state was loaded by now and SYNC_FAILED otherwise; either
        // way not SYNC_STARTED, so the first syncWithListener is not refused.
        syncStatus = hasUserState() ? UserEventType.SYNC_SUCCEEDED : UserEventType.SYNC_FAILED;

        // The home section is made here only when the primary account exists; getHomeSection still
        // creates it later on demand for any user with a uid.
        if (!needsFlipboardAccount()) {
            createHomeSection();
        }

        // The flag is written before the task is queued, so later sessions skip the cleanup even
        // if this one has not finished it.
        if (!prefs.getBoolean("has_cleared_old_item_storage", false)) {
            prefs.edit().putBoolean("has_cleared_old_item_storage", true).apply();
            FlipboardManager.getInstance().runTask("sections", new ClearItemStorageTask(this));
        }
    }

    private void loadUserStateListener() {
        // Anonymous users have no stored state, so nothing is queued.
        if (!hasUid()) {
            return;
        }
        app.runTask("userstate", true, new UserStateLoadTask(this));
    }

    private void watchUserState() {
        if (!hasUid()) {
            return;
        }
        // Queued on the same "userstate" queue as the load, so it runs after it.
        app.runTask("userstate", true, new UserStateWatchTask(this));
        // If userState is already present at this point its revision is logged and the session is
        // attached to the app.
        if (userState != null) {
            log.info("Revision %d", userState.getRevision());
            app.attachSession(this);
        } else {
            log.info("No existing user state for: %s", uid);
        }
    }

    private void createHomeSection() {
        // The home section is the remote notifications section, flagged so its content gets
        // loaded.
        this.homeSection = new Section(Section.NOTIFICATIONS_REMOTE_ID, null, null, "flipboard", null, false);
        this.homeSection.setLoadingRequested(true);
    }

    /**
     * Clear the username in crashlytics when the flipboard account goes away.
     */
    void clearUsername(Account account) {
        // Accounts of other services leave the Crashlytics username untouched.
        if ("flipboard".equals(account.getService())) {
            com.crashlytics.android.Crashlytics.setString("username", null);
        }
    }

    /**
     * Lookup order is home section, subscribed sections, extra sections, then FavoritesManager;
     * the first exact remote id match wins, and a null id finds nothing.
     */
    private Section findSection(String remoteId) {
        if (remoteId == null) {
            return null;
        }
        // Check home section
        Section home = getHomeSection();
        if (home != null && remoteId.equals(home.getRemoteId())) return home;

        // Check sections
        for (Section section : sections) {
            if (remoteId.equals(section.getRemoteId())) {
                return section;
            }
        }
        // Check extra sections
        for (Section section : extraSections) {
            if (remoteId.equals(section.getRemoteId())) {
                return section;
            }
        }
        // Check FavoritesManager
        return FavoritesManager.findSectionById(remoteId);
    }

    /**
     * Service names are compared ignoring case; with several matches, the first one in the map's
     * iteration order is returned.
     */
    private UserService findUserService(String serviceName) {
        for (Account account : accounts.values()) {
            if (account != null) {
                UserService userservice = account.getUserService();
                if (userservice != null && userservice.getService() != null && userservice
                        .getService().equalsIgnoreCase(serviceName)) {
                    return userservice;
                }
            }
        }

        return null;
    }

    public void clearRecommendations() {
        this.recommendedBoards = null;
        // Listeners are told through RECOMMENDATIONS_CHANGED; the next getRecommendedBoards goes
        // to the network.
        stateEvents.post(new StateChangeEvent(UserEventType.RECOMMENDATIONS_CHANGED, this, null));
    }

    public final boolean needsFlipboardAccount() {
        // True when no account has the service key checked here; many features are gated on it
        // (fetchMagazines, applyStateChange, the home section).
        return getAccount("flipboard") == null;
    }

    /**
     * Read any previously stored accounts from our persistent storage.
     */
    void loadAccounts() {
        // We use the same task queue here in order to serialize writes and prevent accidental deletes
        app.runTask("accounts", true, new AccountLoader(this));
        // Counts only the accounts present in the map when this line runs.
        log.debug("Loaded %,d accounts from database", accounts.size());
    }

    void loadMagazines() {
        // The fields below point at the same list objects handed to MagazineLoader, so whatever
        // the loader adds shows up through the fields.
        List<Magazine> magazines = new ArrayList<>();
        List<Magazine> contributorMagazines = new ArrayList<>();
        app.runTask("magazines", new MagazineLoader(this, contributorMagazines, magazines));
        this.magazines = magazines;
        this.contributorMagazines = contributorMagazines;
        log.debug("Loaded " + this.magazines.size() + " magazines and " + this.contributorMagazines.size() + " contributor magazines from database");
    }

    /**
     * Loads saved sections, makes sure cover stories exist and sit first, and records magazine
     * sections the loader found.
     */
    void loadSections() {
        List<Section> magazinesToUse = new ArrayList<>();
        FlipboardManager app = FlipboardManager.getInstance();

        app.runTask("sections", true, new SectionLoader(this, magazinesToUse));

        log.debug("Loaded %d sections from database: coverStories = %s", this.sections.size(), coverStories);

        // No stored cover stories: a new one is created and saved, and its creation is queued
        // separately.
        if (coverStories == null) {
            coverStories = new Section("auth/flipboard/coverstories", null, null, "flipboard", "", true);
            FlipboardManager.getInstance().runTask(new CoverStoriesCreateTask(this));
            coverStories.setSaved(true);
        }

        sortSections();

        // cover stories must be at the top, so fix that if necessary
        if (coverStories.getPosition() != 0) {
            sections.remove(coverStories);
            sections.add(0, coverStories);

            // redo all the positions now
            int a = 0;
            for (Section section : sections) {
                section.setPosition(a++);
            }
        }

        // magazinesToUse is filled by SectionLoader. The null guard makes applyStateChange treat
        // the change as necessary, so a state snapshot is built.
        if (magazinesToUse.size() > 0) {
            app.runTask("sections", true, new SectionsLoadedTask(this, magazinesToUse));
            applyStateChange(null);
        }
        // Emitted in every case, so listeners see the list even when nothing changed.
        listeners.emit(new SectionsChangedEvent(this));
    }

    public void refresh() {
        app.runTask(new SessionRefreshRunnable(this));
    }

    public void reset() {
        // Cached items are cleared before the sections are detached inside a state change.
        ItemCache.clearAll();

        applyStateChange(new DetachAllSectionsTask(this));
    }

    /**
     * Save this user's state on the userstate queue.
     */
    void saveUserState() {
        // Anonymous users have no state to save.
        if (!hasUid()) {
            return;
        }

        app.runTask("userstate", true, new UserStateSaveTask(this));
    }

    void sortSections() {
        // Zero or one section is already in order.
        if (sections.size() <= 1) {
            return;
        }
        // Sorting a copied array and wrapping it in a new list avoids sorting the
        // CopyOnWriteArrayList in place; readers keep their old snapshot.
        Section[] array = new Section[sections.size()];
        sections.toArray(array);
        Arrays.sort(array, new SectionComparator(this));
        sections = new CopyOnWriteArrayList<>(array);
    }

    public String describe() {
        return Formatter2.format("User[uid=%s: %d sections, %d accounts]\n\naccounts=%s\n", uid, sections.size(),
                accounts.size(), accounts);
    }

    public void fetchMagazines() {
        log.debug("trying to fetch magazines, already fetching %s", magazineFetchState);
        // Needs the primary account; compareAndSet lets only one caller move the state from 0 to 2
        // and start the two requests.
        if (needsFlipboardAccount() || !magazineFetchState.compareAndSet(0, 2)) {
            return;
        }
        // Own and contributor magazines are fetched as two independent requests on the io
        // scheduler, each answered by its own callback.
        FlipboardManager.getInstance().getFlapClient2().getClient()
                .getUserMagazines(FlipboardManager.getInstance().getCurrentUser().uid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new MagazinesFetchCallback(this));

        FlipboardManager.getInstance().getFlapClient2().getClient()
                .getContributorMagazines(FlipboardManager.getInstance().getCurrentUser().uid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new ContributorMagazinesFetchCallback(this));
    }

    public void flushPendingState() {
        // A push is scheduled after 100 ms only when a snapshot is waiting; otherwise nothing
        // happens.
        if (pendingUserState != null) {
            scheduleUserStateSync(100);
        }
    }

    public void refreshUserState() {
        // The timestamp is taken before the task is queued, so refreshCoverStories throttles from
        // the moment of the request.
        lastRefreshTime = System.currentTimeMillis();
        app.runTask("userstate", true, new RefreshTimeUpdater(this));
    }

    public void fetchUnreadCount() {
        // No home section means no uid, so there is nothing to count.
        if (getHomeSection() == null) {
            return;
        }
        // The result goes to UnreadNotificationsCallback and errors to UnreadCountErrorHandler;
        // ImageSubscriber is only the terminal subscriber.
        FlipboardManager.getInstance().getFlapClient2().getClient()
                .getUnreadCount("flipboard")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new UnreadNotificationsCallback(this))
                .doOnError(new UnreadCountErrorHandler(this))
                .subscribe(new ImageSubscriber());
    }

    /**
     * Tries the exact id, then the same id with the "auth/" prefix toggled. Example: "auth/abc"
     * not found tries "abc" (substring(5) drops the five characters of "auth/"); "abc" not found
     * tries "auth/abc".
     */
    public Section findSectionById(String remoteId) {
        if (remoteId != null) {
            Section s = findSection(remoteId);
            if (s == null) {
                if (remoteId.startsWith("auth/")) {
                    s = findSection(remoteId.substring(5));
                } else {
                    s = findSection("auth/" + remoteId);
                }
                return s;
            } else {
                return s;
            }
        } else {
            return null;
        }
    }

    public void fetchFirstLaunchFeed() {
        // The file is fetched on the io scheduler and handled on the main thread; on error
        // FirstLaunchFeedErrorHandler supplies the stream that continues.
        FlipboardManager.getInstance().getFlapClient2()
                .fetchStaticFile2("firstLaunchFeedDirect.json", null, null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new FirstLaunchFeedResultHandler(this))
                .onErrorResumeNext(new FirstLaunchFeedErrorHandler(this))
                .subscribe(new FirstLaunchFeedSubscriber(this));
    }

    /** Whether the user has linked an account of the service {@code serviceName}. */
    public boolean isLinked(String serviceName) {
        return serviceName != null && getAccount(serviceName) != null;
    }

    public Account getAccount(String serviceName) {
        // Exact, case-sensitive match on the service key; the first account in map order wins, and
        // a null serviceName matches nothing.
        for (Account account : accounts.values()) {
            String service = account.getService();
            if (service != null && service.equals(serviceName)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Re-loads the sections.
     */
    public void reloadSections() {
        app.runTask("sections", new SectionReloadTask(this));
    }

    public void removeDuplicateSections() {
        // The first section with each remote id is left alone; every later section whose id was
        // already seen is passed to addSectionIfMissing.
        Set<String> seen = new HashSet<>();
        for (Section section : sections) {
            if (!seen.add(section.getRemoteId())) {
                addSectionIfMissing(section);
            }
        }
    }

    public void syncNow() {
        syncWithListener(null);
    }

    public boolean hasUserState() {
        return userState != null;
    }

    public Section getOrCreateSection(String remoteId) {
        // May add a new section to extraSections when none is found.
        return getOrAddSection(remoteId, null, null, "flipboard", null, false);
    }

    public String getAccountToken(String serviceName) {
        Account account = getAccount(serviceName);
        // Returns the account's screen name, or null when that service is not linked.
        return account != null ? account.getScreenname() : null;
    }

    public List<WebLink> getAccountLinks(String serviceName) {
        // Defaults to the shared immutable empty list, so callers must not add to the result.
        List<WebLink> links = Collections.emptyList();
        if (serviceName != null) {
            Account account = getAccount(serviceName);
            if (account != null && account.getUserService() != null && account.getUserService().getLinks() != null) {
                links = account.getUserService().getLinks();
            }
        }
        return links;
    }

    public Section getCoverStories() {
        return coverStories;
    }

    public boolean hasAccount(String serviceName) {
        return getAccount(serviceName) != null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only this key is tracked; other preference changes are ignored.
        if (key.equals("show_status_updates")) {
            this.showStatusUpdates = sharedPreferences.getBoolean("show_status_updates", true);
        }
    }

    public List<String> getEmailAddresses() {
        // Null when no user state has been loaded.
        return userState != null ? userState.state.data.emailAddressesForBugReporting : null;
    }

    public void unfollowAuthor(String authorId) {
        // The MuteDomainTask guard is given the author id; the hidden-story notice is then shown
        // on the main thread.
        applyStateChange(new MuteDomainTask(this, authorId));
        FlipboardManager.getInstance().runOnMainThread(new StoryHiddenNotifier(this));
    }

    public Section getHomeSection() {
        // Users without a uid get no home section; for others it is created on first request.
        if (hasUid()) {
            if (homeSection == null) {
                createHomeSection();
            }
            return homeSection;
        }
        return null;
    }

    /**
     * Remove a section from this user
     *
     * @param remoteId id of the section to remove
     * @return true if a section was removed
     */
    public boolean removeSection(String remoteId) {
        return removeSectionById(remoteId, false, null);
    }

    public String getRateMeReply() {
        String rateMeReply = null;
        // Null when the state or any nested level is missing.
        if (!(userState == null || userState.state == null || userState.state.data == null)) {
            rateMeReply = userState.state.data.rateMeReply;
        }
        return rateMeReply;
    }

    /** Records the user's reply to the rate-me card ("yes", "no") in the user state that is synced. */
    public void setRateState(String reply) {
        applyStateChange(() -> {
            // Returning false when there is no data makes applyStateChange skip the snapshot and
            // sync.
            boolean hasData = userState != null && userState.state != null && userState.state.data != null;
            if (hasData) {
                userState.state.data.rateMeReply = reply;
            }
            return hasData;
        });
    }

    /** The end-of-article HTML for an item of the given service: its subscription prompt for this user. */
    public String getServiceEndOfArticle(String serviceName) {
        return getSubscriptionHtml(serviceName);
    }

    @Override
    public String toString() {
        return Formatter2.format("User[uid=%s: %d sections, %d accounts]", uid, sections.size(), accounts.size());
    }

    /** The read-later service (Pocket, Instapaper, ...) the user has an account with, or null. */
    public ConfigService getReadLaterService() {
        return getFirstLoginService();
    }

    public boolean hasReadLaterService() {
        return getReadLaterService() != null;
    }

    /**
     * Needs a loaded user state; returns the first read-later service, in registry order, for
     * which an account exists.
     */
    public ConfigService getFirstLoginService() {
        if (userState != null) {
            for (ConfigService s : ConfigServiceRegistry.getReadLaterServices()) {
                if (getAccount(s.id) != null) {
                    return s;
                }
            }
        }
        return null;
    }

    public void unmuteSection(String sectionID) {
        // The id is wrapped in a one-element list for MutedDomainRemover.
        applyStateChange(new MutedDomainRemover(this, Collections.singletonList(sectionID)));
    }

    public void setUid(String uid) {
        // "0" is the anonymous uid, so it can never be assigned.
        if (uid.equals("0")) {
            throw new IllegalArgumentException("cannot set a user's uid to 0");
        }

        // The uid can be set once: the same value again is a no-op, a different one throws.
        if (hasUid()) {
            if (this.uid.equals(uid)) {
                return;
            }
            throw new IllegalArgumentException(Formatter2.format("warning new uid doesn't match existing: %s vs %s", uid,
                    this.uid));
        }

        this.uid = uid;
        com.crashlytics.android.Crashlytics.setUserIdentifier(uid);

        // Stored sections are first tagged with the new uid, then the app switches to this session
        // and its state is loaded and saved.
        app.runTask("sections", true, new UpdateSectionUidTask(this, uid));
        app.switchUser(this);
        loadUserStateListener();
        saveUserState();
        // The home section must exist before fetchUnreadCount, which returns early without one.
        createHomeSection();

        fetchUnreadCount();
        //if first launch.
        if (app.getLaunchCount() == 0) {
            LoginManager.onFirstLaunch("firstlaunch");
        }
    }

    public boolean hasSections() {
        // A local copy is read so the null check and isEmpty see the same list even if
        // sortSections swaps the field.
        List<Section> list = this.sections;
        return list != null && !list.isEmpty();
    }

    public void setUnreadCount(int unreadCount) {
        // Equal values post nothing.
        if (unreadCount != this.unreadCount) {
            this.unreadCount = unreadCount;
            this.stateEvents.post(new StateChangeEvent(UserEventType.UNREAD_NOTIFICATIONS_UPDATED, this, null));
        }
    }

    public Magazine getMagazineById(String magazineId) {
        // Searches own magazines, then contributor magazines, by exact remote id.
        for (Magazine mag : getAllMagazines()) {
            if (mag.remoteid.equals(magazineId)) {
                return mag;
            }
        }
        return null;
    }

    public String getAccountUserId(String serviceName) {
        Account account = getAccount(serviceName);
        return account != null ? account.getUserid() : null;
    }

    public String getAccountStatus(String serviceName) {
        Account acct = getAccount(serviceName);
        // Four outcomes: "entitled" when subscribed, "subscribed" when paid on a supported
        // service, "authenticated" for any other account, "unauthenticated" with no account.
        if (acct != null) {
            if (acct.isSubscribed()) {
                return "entitled";
            } else {
                return acct.isPaidOnSupportedService() ? "subscribed" : "authenticated";
            }
        }
        return "unauthenticated";
    }

    public String getServicesSummary() {
        // No accounts gives the empty string.
        if (accounts == null || accounts.isEmpty()) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        // Service names joined by ", " in the map's iteration order; the loop's iterator shadows
        // the field name.
        for (Iterator<Account> accounts = this.accounts.values().iterator(); accounts.hasNext(); ) {
            result.append(accounts.next().getService());
            if (accounts.hasNext()) {
                result.append(", ");
            }
        }
        return result.toString();
    }


    public boolean isAuthorMuted(String authorID) {
        if (authorID == null) {
            return false;
        }
        UserState.Data data;
        if (userState == null || userState.state == null || userState.state.data == null) {
            return false;
        } else {
            data = userState.state.data;
        }

        if (data != null) {
            // Matches on author id only; username, display name and service are not compared.
            for (UserState.MutedAuthor mutedAuthor : data.getMutedAuthors()) {
                if (authorID.equals(mutedAuthor.authorID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The authors the user muted (empty without a user state). */
    public List<UserState.MutedAuthor> getMutedAuthors() {
        if (userState == null || userState.state == null || userState.state.data == null) {
            return new ArrayList<>();
        }
        return userState.state.data.getMutedAuthors();
    }

    /** The source domains the user muted (empty without a user state). */
    public List<String> getMutedSourceDomains() {
        if (userState == null || userState.state == null || userState.state.data == null
                || userState.state.data.mutedSourceDomains == null) {
            return new ArrayList<>();
        }
        return userState.state.data.mutedSourceDomains;
    }

    public int getRevision() {
        // -1 without a state; syncWithListener sends the same -1 when asking the server.
        return userState == null ? -1 : userState.getRevision();
    }

    public Map<String, Boolean> getPushSettings() {
        return userState == null ? null : userState.getPushNotificationSettings();
    }

    public String getFirstLoginServiceId() {
        ConfigService service = getFirstLoginService();
        return service == null ? null : service.id;
    }

    /**
     * Fetch the user state from the server, optionally registering a listener that is removed once the sync ends.
     */
    public void syncWithListener(Observer<UserSession, UserEventType, Object> listener) {
        // The listener is added first so it also hears the SYNC_FAILED of an early return, after
        // which setSyncStatus removes it.
        if (listener != null) {
            addListener(listener);
        }
        // While a local snapshot waits to be pushed, no download starts and the status is reported
        // as failed.
        if (pendingUserState != null) {
            setSyncStatus(UserEventType.SYNC_FAILED);
            return;
        }
        if (!hasUid()) {
            setSyncStatus(UserEventType.SYNC_FAILED);
            return;
        }
        UserEventType status = this.syncStatus;
        // Only one download runs at a time; the listener registered above still hears that
        // download's outcome.
        if (status == UserEventType.SYNC_STARTED) {
            Logger.MAIN.debug("Not doing a down sync: one is already running");
            return;
        }
        setSyncStatus(UserEventType.SYNC_STARTED);
        FlapNetwork network = FlipboardManager.getInstance().getFlapClient2().getClient();
        UserState state = this.userState;
        // The current revision (or -1) lets the server compare against what the client holds; the
        // reply goes to UserStateFetchCallback and errors to UserStateFetchErrorHandler.
        network.getUserState(state == null ? -1 : state.getRevision())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new UserStateFetchCallback(this))
                .doOnError(new UserStateFetchErrorHandler(this))
                .subscribe(new ImageSubscriber());
    }

    /**
     * Returns the user's own magazines followed by the contributor magazines.
     */
    public List<Magazine> getAllMagazines() {
        // A new list on every call; null lists are skipped, so the result is empty when nothing is
        // loaded.
        List<Magazine> all = new ArrayList<>();
        List<Magazine> own = magazines;
        if (own != null) {
            all.addAll(own);
        }
        List<Magazine> contributed = contributorMagazines;
        if (contributed != null) {
            all.addAll(contributed);
        }
        return all;
    }

    /**
     * Returns a blob of HTML related to the subscription status of the given service
     */
    public String getSubscriptionHtml(String serviceName) {
        ConfigService service = FlipboardManager.getInstance().getConfigService(serviceName);
        // Only server-provided subscription services produce HTML; any other service gives null.
        if (service.fromServer && service.isSubscriptionService) {
            boolean isSmartPhone = FlipboardManager.getInstance().isPhone();
            Account account = getAccount(service.id);
            // Subscribing is offered only when FlipboardManager.isOtherDevice is set and either
            // there is no account or the account's user service allows it.
            boolean allowToSubscribe = FlipboardManager.isOtherDevice && (account == null || account.getUserService().getAllowedToSubscribe());
            if (account == null) {
                String html;
                if (isSmartPhone) {
                    html = service.stateNonAuthenticatedSmartphoneHTML(allowToSubscribe);
                } else {
                    html = service.stateNonAuthenticatedTabletHTML(allowToSubscribe);
                }
                // Without an account the device-specific HTML is used, falling back to the config
                // string named by stateNonAuthenticatedHTML when that is null.
                return html == null ? FlipboardManager.getInstance().lookupConfigString(service.stateNonAuthenticatedHTML) : html;
            } else if (!account.isPaidOnSupportedService()) {
                // paywall for supported service
                return isSmartPhone ? service.stateAuthenticatedNonSubscriberSmartphoneHTML(
                        allowToSubscribe) : service.stateAuthenticatedNonSubscriberTabletHTML(allowToSubscribe);
            } else if (!account.isSubscribed()) {
                // authenticated subscriber that is not entitled
                return isSmartPhone ? service.stateAuthenticatedNonEntitledSmartphoneHTML(allowToSubscribe) : service
                        .stateAuthenticatedNonEntitledTabletHTML(allowToSubscribe);
            } else {
                // A subscribed, entitled account needs no prompt.
                return null;
            }
        }
        return null;
    }

    /**
     * Get a list of magazines associated with this user. Returns an empty list while the magazines are being fetched.
     */
    public List<Magazine> getMagazines() {
        // Starts a fetch and returns an empty list while magazines are unknown; without a uid the
        // field is returned as is and may be null.
        if (magazines == null && hasUid()) {
            // kick off a fetch
            fetchMagazines();
            return Collections.emptyList(); // this means "we attempted, but we haven't got
            // anything yet"
        }
        return magazines;
    }

    public boolean isContributorMagazine(String magazineTarget) {

        if (contributorMagazines != null) {
            for (Magazine mag : contributorMagazines) {
                // Compares magazine targets; magazines without a target never match.
                if (mag.magazineTarget != null && mag.magazineTarget.equals(magazineTarget)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Log out every logged-in account except the one for the given service.
     */
    public void logoutOtherServices(String serviceToKeep) {
        List<Account> toLogout = new ArrayList<>();
        // Only accounts with a user id are logged out; they are collected first and logged out
        // after the loop.
        for (Map.Entry<String, Account> entry : accounts.entrySet()) {
            Account value = entry.getValue();
            if (value.getUserid() != null && !value.getService().equals(serviceToKeep)) {
                toLogout.add(entry.getValue());
            }
        }
        for (Account account : toLogout) {
            app.logout(account.getService());
        }
    }

    /**
     * Synchronize the list of accounts with this list of userservices. Any accounts not in this list will be removed locally.
     */
    public void muteAuthors(List<UserService> services, List<UserService> selectedflipApp) {
        // Get rid of any accounts not on the service list
        Set<String> requiredServices = new HashSet<>(30);

        if (services != null) {
            for (UserService s : services) {
                // Each required account is keyed as service + ":" + userid. Example: service "svc"
                // with user id "42" gives "svc:42"; an account under any other key is removed.
                requiredServices.add(s.getService() + ":" + s.getUserid());
            }
        }

        if (selectedflipApp != null) {
            for (UserService s : selectedflipApp) {
                requiredServices.add(s.getService() + ":" + s.getUserid());
            }
        }

        List<Account> toRemove = new ArrayList<>(accounts.size());
        for (Map.Entry<String, Account> e : accounts.entrySet()) {
            if (!requiredServices.contains(e.getKey())) {
                toRemove.add(e.getValue());
            }
        }

        // Removal is queued on the "accounts" queue before the new accounts are saved on the same
        // queue.
        removeAccounts(toRemove);

        if (services != null) {
            for (UserService us : services) {
                UserService existing = findUserService(us.getService());
                // A new account is saved when no linked account has that service name (ignoring
                // case) or the existing user service equals the incoming one.
                if (existing == null || existing.equals(us)) {
                    Account a = new Account(this, us);
                    saveAccount(a);
                }
            }
        }

        if (selectedflipApp != null) {
            for (UserService us : selectedflipApp) {
                UserService existing = findUserService(us.getService());
                if (existing == null || existing.equals(us)) {
                    // Accounts from the second list are built with the extra true flag.
                    Account a = new Account(this, us, true);
                    saveAccount(a);
                }
            }
        }
    }

    public void unfollowAuthors(List<String> authors) {
        applyStateChange(new MutedDomainRemover(this, authors));
    }

    public void muteSection(String sectionId) {
        applyStateChange(new MuteDomainTask(this, sectionId));
    }

    public void unmuteAuthors(List<UserState.MutedAuthor> authors) {
        Logger.MAIN.debug("Usage, unmute authors: %s", authors);
        applyStateChange(new UnmuteAuthorsTask(this, authors));
        // Sections are refreshed after the unmute so their toc items reflect the new state.
        updateSections();
    }

    public void removeAccounts(List<Account> toRemove) {
        // Runs on the "accounts" queue, ordered with saveAccount and loadAccounts.
        app.runTask("accounts", true, new AccountRemover(this, toRemove));
    }

    /**
     * Takes the services the server lists for the user: accounts of services the user is signed in to are added or, when
     * known here, updated with the server's details (read-later services flagged so); accounts the server no longer lists are removed.
     */
    public void updateServices(List<UserService> services, List<UserService> readLaterServices) {
        Set<String> listed = new HashSet<>();
        // Both lists record each account's service key in listed; read-later accounts are built
        // with the true flag.
        addServiceAccounts(services, false, listed);
        addServiceAccounts(readLaterServices, true, listed);
        List<Account> gone = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (!listed.contains(account.getServiceKey())) {
                gone.add(account);
            }
        }
        // Two null lists never wipe the accounts; removal happens only when at least one list was
        // given.
        if (!gone.isEmpty() && (services != null || readLaterServices != null)) {
            removeAccounts(gone);
        }
    }

    private void addServiceAccounts(List<UserService> services, boolean readLater, Set<String> listed) {
        if (services == null) {
            return;
        }
        // Every listed service is saved, whether or not an account for it already exists.
        for (UserService service : services) {
            Account account = new Account(this, service, readLater);
            listed.add(account.getServiceKey());
            saveAccount(account);
        }
    }

    /**
     * Ensure all the sections have the right userservice on them.
     */
    void updateSections() {
        for (Section section : sections) {
            // Run after accounts or mutes change so each section's toc entry matches them.
            section.ensureTocItem();
        }
    }

    /**
     * Return the magazine with the magazinetarget field equal to "magazineTarget"
     */
    public Magazine getMagazineByTarget(String magazineTarget) {
        // Looks only at own magazines; when they are not loaded yet a fetch starts and null is
        // returned.
        if (magazineTarget == null) {
            return null;
        } else if (magazines != null) {
            for (Magazine magazine : magazines) {
                if (magazine.magazineTarget.equals(magazineTarget)) {
                    return magazine;
                }
            }
        } else {
            fetchMagazines();
        }
        return null;
    }

    public List<Magazine> getContributorMagazines2() {
        return contributorMagazines;
    }

    /**
     * Remove all the sections belonging to "serviceName"
     *
     * @param serviceName "Tumblr", "google", "flickr", etc...
     */
    public void removeSectionsOfService(String serviceName) {
        final List<Section> subscribedSectionsRemoved = new ArrayList<>();
        final List<Section> extraSectionsRemoved = new ArrayList<>();
        // The collector sorts matching private sections into extra and subscribed lists.
        collectSections(serviceName, new ServiceSectionCollector(this, extraSectionsRemoved, subscribedSectionsRemoved));

        for (Section section : extraSectionsRemoved) {
            // Extra sections are not synced, so they are dropped from the list directly.
            extraSections.remove(section);
        }
        for (Section section : subscribedSectionsRemoved) {
            // Subscribed sections go through addSectionIfMissing, which calls
            // removeSectionInternal with the list-sync and message flags set.
            addSectionIfMissing(section);
        }
    }

    /**
     * Returns true if we're a real user with a non-zero uid associated with us.
     */
    public boolean hasUid() {
        return uid != null && !uid.equals("0");
    }

    /** Whether a Flipboard account is signed in (not the anonymous user). */
    public boolean isLoggedIn() {
        return hasUid();
    }

    /** Whether the user's profile is private (as the server last said, see {@link UserInfoCallback}). */
    public boolean isPrivateAccount() {
        return privateProfile;
    }

    /** Saves the user after its own fields changed: its state and its Flipboard account's metadata. */
    public void markModifiedAndSave() {
        // The primary account's metadata is saved only when that account exists; the user state is
        // saved in any case.
        Account account = getAccount("flipboard");
        if (account != null) {
            account.markModifiedAndSave();
        }
        saveUserState();
    }

    /**
     * Set the username in crashlytics, so we have mappings of uid to username in Crashlytics without doing a backend lookup.
     */
    void reportUsername(Account account) {
        // Only the primary service's account reports its screen name.
        if ("flipboard".equals(account.getService())) {
            com.crashlytics.android.Crashlytics.setString("username", account.getScreenname());
        }
    }

    public boolean needsRefresh(long now) {
        // Example: user info fetched at time t; at t + 119999 this is false, at t + 120000 it is
        // true. A missing state or a restricted network always gives false.
        return hasUserState() && !FlipboardManager.getInstance().getNetworkManager2().isRestricted() && now - lastUserInfoTime >= 120000;
    }

    public boolean refreshCoverStories(long now) {
        // The parameter is used as the minimum interval in milliseconds. Example: now = 60000 with
        // the last refresh 30 s ago gives delta 30000 < 60000, so it logs 30 sec and returns
        // false.
        long delta = System.currentTimeMillis() - lastRefreshTime;
        if (delta < now) {
            log.info("not performing refresh cover stories: only %,d sec since last",
                delta / 1000);
            return false;
        }

        // A disconnected or restricted network also skips the refresh.
        if (!FlipboardManager.getInstance().getNetworkManager2().isConnected()) {
            log.info("network not connected");
            return false;
        }
        if (FlipboardManager.getInstance().getNetworkManager2().isRestricted()) {
            return false;
        }
        refreshUserState();
        return true;
    }

    /**
     * Save it to the atomic queue for later processing.
     */
    public void saveSection(Section section) {
        long now = System.currentTimeMillis();
        // Metadata goes to disk on the calling thread; the rest is queued with the time taken just
        // before.
        ItemCache.saveMetaToDisk(section);
        app.runTask("sections", new SaveSectionTask(this, section, now));
    }

    private void scheduleUserStateSync(long delay) {
        synchronized (lock) {
            // A scheduled push is cancelled even when there is no snapshot, so this call can also
            // just stop a pending push.
            if (scheduledSync != null) {
                scheduledSync.cancel();
            }
            if (pendingUserState == null) {
                return;
            }
            // A fresh task is needed because a cancelled TimerTask cannot be scheduled again.
            scheduledSync = new UserStateSyncTask(this);
            app.getRefreshTimer().schedule(scheduledSync, delay);
        }
    }

    public UserState createUserState() {
        // Long.parseLong throws NumberFormatException for a missing or non-numeric uid, so this
        // needs a real uid; the previous state is passed along.
        return new UserState(Long.parseLong(uid), userState);
    }

    void updateSectionsForAccount(Account account) {
        for (Section section : sections) {
            // With no account, every section owned by a non-primary service that has a linked
            // account is marked saved; with an account, only private sections owned by its service
            // are.
            if (account == null) {
                if (!"flipboard".equals(section.getOwnerService()) && hasAccount(section.getOwnerService())) {
                    section.setSaved(true);
                }
            } else {
                if (section.isPrivate() && section.getOwnerService().equals(account.getService())) {
                    section.setSaved(true);
                }
            }
        }
    }

    public String getSubscriptionState(String serviceName) {
        String state = null;
        ConfigService service = FlipboardManager.getInstance().getConfigService(serviceName);
        // Null for services that are not server subscription services; "needsSubscription" without
        // a paid account; otherwise "subscribed" or "needsUpgrade".
        if (service.fromServer && service.isSubscriptionService) {
            Account account = getAccount(service.id);
            if (account != null && account.isPaidOnSupportedService()) {
                state = account.isSubscribed() ? "subscribed" : "needsUpgrade";
            } else {
                state = "needsSubscription";
            }
        }
        return state;
    }

    private void setUsername(UserState s) {
        // The push result is discarded through ImageSubscriber.
        pushState(s).subscribe(new ImageSubscriber());
    }

    public boolean addSectionIfMissing(Section section) {
        // Delegates to removeSectionInternal with alwaysRemove and showMessage both true.
        return removeSectionInternal(section, true, true, null);
    }

    public io.reactivex.Observable<RecommendedBoards> getRecommendedBoards() {
        // A cached value is wrapped with Observable.just; otherwise the boards are fetched on io,
        // observed on the main thread and handed to RecommendedBoardsCallback.
        return (this.recommendedBoards == null) ?
                FlipboardManager.getInstance().getFlapClient2().getClient()
                        .getRecommendedBoards(null)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnNext(new RecommendedBoardsCallback(this)) : io.reactivex.Observable.just(this.recommendedBoards);
    }

    public void addListener(Observer<UserSession, UserEventType, Object> listener) {
        // Both lists change under one lock so setSyncStatus removes exactly the listeners added
        // here.
        synchronized (pendingCallbacks) {
            pendingCallbacks.add(listener);
            addObserver(listener);
        }
    }

    public boolean isItemHidden(FeedItem item) {
        // Status updates are hidden first when the user turned them off.
        if (!showStatusUpdates && item.isStatus()) {
            return true;
        }

        // Mute checks need a user state: the item, its primary item and its original are each
        // checked when they are different objects, then the muted source domains.
        if (userState != null) {
            if (isItemMuted(item)) {
                return true;
            }
            if (item.getPrimaryItem() != item && isItemMuted(item.getPrimaryItem())) {
                return true;
            }
            if (item.findOriginal() != item && isItemMuted(item.findOriginal())) {
                return true;
            }
            if (item.getSourceDomain() != null && getMutedSourceDomains().contains(item.getSourceDomain())) {
                return true;
            }
            // An item that refers to another takes that item's answer, and the group check below
            // is skipped.
            if (item.getRefersTo() != null) {
                return isItemHidden(item.getRefersTo());
            }
        }

        List<FeedItem> items = item.getItems();
        // A group is hidden only when every child is hidden; a group with an empty item list
        // counts as hidden.
        if (item.isGroup() && items != null) {
            for (FeedItem i : items) {
                if (!isItemHidden(i)) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Apply the state that came back from server. Compare it with current state, and
     * create/remove sections that are necessary.
     */
    void mergeServerState(UserState serverState) {
        // Refuses to merge, and reports, a state without content.
        if (serverState.state == null) {
            CrashReporter.reportException(new IllegalStateException("State is null when trying to save it"), null);
            return;
        }

        int currentRevision = getRevision();
        // Same revision: nothing to merge, but saved flags are still refreshed for linked
        // accounts.
        if (serverState.getRevision() == currentRevision) {
            log.info("sync not required: revision %d", currentRevision);
            updateSectionsForAccount(null);
            return;
        }

        // An unmodified reply with an older revision only copies that revision number into the
        // local state; its data is ignored.
        if (serverState.state.unmodified && serverState.getRevision() < currentRevision) {
            log.info("sync weirdness: got back unmodified, with different revision: old %d, new %d", currentRevision, serverState.getRevision());
            CrashReporter.reportException(new IllegalStateException("State is unmodified, but the revision is different"), null);
            userState.state.revision = serverState.state.revision;
            return;
        }

        // A state with no toc sections would remove every local section, so it is reported and
        // rejected.
        if (serverState.state.data == null || serverState.state.data.tocSections == null || serverState.state.data.tocSections.isEmpty()) {
            CrashReporter.reportException(new IllegalStateException("State from the server is not acceptable"), JsonHelper.toJson(serverState));
            return;
        }

        // Accepted: the server state replaces the local one and is saved.
        this.userState = serverState;
        lastSyncTime = 0L;
        saveUserState();

        Set<String> serverSectionIds = new HashSet<>();
        for (TocSection ts : serverState.state.data.tocSections) {
            serverSectionIds.add(ts.getRemoteid());
        }

        log.info("sync: server sections: %s", serverSectionIds);

        if (serverSectionIds.size() == 0) {
            log.warn("refusing to nuke all my sections on a user sync: %s", serverState);
            return;
        }

        // While set, applyStateChange only runs guards, so the removals and inserts below do not
        // build a snapshot for upload; the finally block always clears it.
        serverSyncing = true;

        FlipboardManager app = FlipboardManager.getInstance();

        try {
            // first nuke all the sections my server doesn't know about
            for (int i = sections.size(); --i >= 0; ) {
                Section section = sections.get(i);
                if (!serverSectionIds.contains(section.getRemoteId()) && !serverSectionIds.contains(section.getRemoteId())) {
                    removeSectionInternal(section, false, false, null);
                } else {
                    log.info("keep section %s", section);
                }
            }

            boolean changed = false;
            boolean resort = false;

            // position 0 is taken by the cover stories, so start at 1
            int insertPos = 1;
            for (TocSection tocs : serverState.state.data.tocSections) {
                Section s = new Section(tocs);

                // notify, syncState and updateContent are all false, so no per-insert events fire;
                // the identity check tells whether a new section was added or an existing match
                // returned.
                Section merged = insertSection(s, insertPos, false, false, false, null, null);
                boolean createdNew = (merged == s);

                changed |= createdNew;

                if (merged.getPosition() != insertPos) {
                    merged.setPosition(insertPos);
                    saveSection(merged);
                    resort = true;
                }

                if (createdNew) {
                    merged.setSaved(true);
                }
                insertPos++;
            }

            // A resort emits after sorting; new sections alone emit once; only new sections
            // trigger saving the list.
            if (resort) {
                sortSections();
                listeners.emit(new SectionsChangedEvent(this));
            } else if (changed) {
                listeners.emit(new SectionsChangedEvent(this));
            }

            if (changed) {
                FlipboardManager.getInstance().saveSections(sections);
            }
            app.attachSession(this);
        } finally {
            serverSyncing = false;
        }
    }

    public void openSourceUrl(FeedItem item) {
        final String sourceURL = item.getSourceURL();
        // Items without a source URL change nothing.
        if (sourceURL != null) {
            applyStateChange(new OpenSourceUrlTask(this, sourceURL, item));
        }
    }

    /* Creates the section and adds it to the extra sections if it is not found. */
    public Section getOrAddSection(String remoteId, String sectionTitle, String sectionServiceSlug,
                                   String ownerService, String ownerUserid, boolean isMagazine) {
        // New sections go to extraSections, not the subscribed list.
        Section section = findSectionById(remoteId);
        if (section == null) {
            section = new Section(remoteId, sectionTitle, sectionServiceSlug, ownerService, ownerUserid, isMagazine);
            addExtraSection(section);
        }
        return section;
    }

    public void removeSectionIds(final List<String> removedTLDs) {
        // Null or empty input does nothing.
        if (removedTLDs == null || removedTLDs.isEmpty()) {
            return;
        }
        applyStateChange(new RemoveSectionIdsTask(this, removedTLDs));
    }

    public Section addSectionFromLink(FeedSectionLink sl) {
        // Like getOrAddSection, but the new section is built from the link.
        Section s = findSectionById(sl.remoteid);
        if (s == null) {
            s = new Section(sl);
            addExtraSection(s);
        }
        return s;
    }

    public void saveMagazines(final List<Magazine> magazines, final boolean broadcast) {
        FlipboardManager.getInstance().runTask("magazines", new MagazineSaver(this, broadcast, magazines));
    }

    public boolean isContributorSection(Section section) {
        if (contributorMagazines != null) {
            // The id is normalised to the "auth/" form before comparing. Example: "abc" is looked
            // up as "auth/abc".
            String remoteId = section.getRemoteId();
            if (!remoteId.startsWith("auth/")) {
                remoteId = "auth/" + remoteId;
            }
            for (Magazine mag : contributorMagazines) {
                if (mag.remoteid.equals(remoteId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void saveAccount(final Account account) {
        // Queued on the "accounts" queue after any earlier removal.
        app.runTask("accounts", true, new AccountSaver(this, account));
    }

    private void collectSections(String serviceName, SectionCollector<Section> collector) {
        // Collects private sections owned by the service, subscribed ones first, then extra ones.
        for (Section section : sections) {
            if (section.isPrivate() && serviceName.equals(section.getOwnerService())) {
                collector.collect(section);
            }
        }

        for (Section section : extraSections) {
            if (section.isPrivate() && serviceName.equals(section.getOwnerService())) {
                collector.collect(section);
            }
        }
    }

    public void adjustLikeCount(boolean increment) {
        // A local counter kept in preferences. Example: a stored 4 with increment false writes 3
        // and posts METRICS_CHANGED.
        int cnt = prefs.getInt("local_like_count", 0);
        if (increment) {
            cnt++;
        } else {
            cnt--;
        }
        prefs.edit().putInt("local_like_count", cnt).apply();
        stateEvents.post(new StateChangeEvent(UserEventType.METRICS_CHANGED, this, null));
    }

    /**
     * The client requested a certain revision. Check to see if we have that revision. If not,
     * go load up the one from the server.
     */
    public void checkRevision(int requestedRevision) {
        // Any mismatch, or no state at all, starts a download.
        if (userState == null || requestedRevision != userState.getRevision()) {
            log.info("revision mismatch: syncing");
            syncNow();
        }
    }

    /**
     * Run the guard once we get the lock; if it indicates that there's not a state change necessary, don't apply anything (and return FALSE).
     */
    public boolean applyStateChange(SyncGuard guard) {
        synchronized (lock) {
            // The guard runs under the lock before any decision; a null guard always counts as
            // necessary.
            boolean changeNecessary = guard == null || guard.run();

            // && binds tighter than ||: without alwaysSync, a user in the briefing without the
            // primary account, or any user without a uid, gets no sync; the same holds during a
            // server merge or when the guard says no.
            if ((!alwaysSync && (FlipboardManager.getInstance().isInBriefing() && needsFlipboardAccount() || !hasUid()))
                    || serverSyncing || !changeNecessary) {
                return changeNecessary;
            }

            // avoid blowing out our sections
            if (sections.size() <= 1) {
                log.warn("not sync'ng after state change: there's only %d sections on client!", sections.size());
                return false;
            }

            // Snapshot of every section except cover stories, in list order.
            pendingUserState = createUserState();
            lastSyncTime = System.currentTimeMillis();
            for (Section section : sections) {
                if (section == coverStories) {
                    continue;
                }
                pendingUserState.addSection(section.toTocSection());
            }

            // Offline the snapshot stays pending (flushPendingState can schedule it later) and
            // true is returned before SyncNeededUpdater is queued.
            if (!FlipboardManager.getInstance().getNetworkManager2().isConnected()) {
                return true;
            }
            // The 5000 ms delay lets several quick changes share one push, because each call
            // replaces the scheduled task.
            scheduleUserStateSync(5000);
        }
        app.runTask("userstate", true, new SyncNeededUpdater(this));
        return true;
    }

    public void replaceMagazines(List<Magazine> magazines) {
        replaceMagazines(magazines, false);
    }

    /**
     * Write to persistent storage, and to the server.
     */
    public io.reactivex.Observable<UserState> pushState(UserState s) {
        // A scheduled push is cancelled so it does not send a second copy; success goes to
        // PutStateCallback with the sent state and errors to PutStateErrorHandler.
        synchronized (lock) {
            if (scheduledSync != null) {
                scheduledSync.cancel();
            }
        }
        return FlipboardManager.getInstance().getFlapClient2()
                .updateUserState(s)
                .doOnNext(new PutStateCallback(this, s))
                .doOnError(new PutStateErrorHandler(this));
    }

    public void addSectionAsync(Section section, boolean syncState, boolean updateContent, String referringSource,
                                String sourceNavigatedFrom, Ad ad) {
        // SectionAcceptor runs on the io scheduler, so this returns before the section is added.
        io.reactivex.Observable.just(section)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new SectionAcceptor(this, syncState, updateContent, referringSource, sourceNavigatedFrom, ad)).subscribe();
    }

    public void syncSectionOrder(List<Section> order, boolean postEvent) {
        // An empty order posts no events.
        if (order.size() == 0) {
            return;
        }

        List<Section> changed = new ArrayList<>();
        // ToggleSectionsTask fills changed with the sections that moved.
        applyStateChange(new ToggleSectionsTask(this, order, changed));

        if (changed.size() > 0) {
            listeners.emit(new SectionsChangedEvent(this));
            log.info("Syncing state: %d moved", changed.size());

            // Positions of moved sections are updated 1000 ms later.
            app.runTaskDelayed(1000, new UpdateSectionPositionsRunnable(this, changed));
        } else if (postEvent) {
            listeners.emit(new SectionsChangedEvent(this));
        }
    }

    /*
     * Fetch data about this user from service
     */
    public void fetchUserInfo(final FlapClient.ResultCallback callback) {
        // With a snapshot waiting, the callback gets success with null and nothing is fetched.
        if (pendingUserState != null) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        lastUserInfoTime = System.currentTimeMillis();
        FlipboardManager.getInstance().getFlapClient2().getClient()
                .userInfo(getRevision()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new UserInfoCallback(this, callback));
    }

    public void updateMagazine(Magazine m) {
        // update it in the magazines list
        for (int i = 0, n = magazines.size(); i < n; i++) {
            Magazine old = magazines.get(i);
            if (old.magazineTarget.equals(m.magazineTarget)) {
                magazines.remove(i);
                magazines.add(i, m);
                break;
            }
        }

        stateEvents.post(new StateChangeEvent(UserEventType.MAGAZINES_CHANGED, this, null));
    }

    void setSyncStatus(UserEventType event) {
        syncStatus = event;

        // All observers, pending listeners included, hear the event before those listeners are
        // removed.
        notifyObservers(event, null);

        // Only a success or failure ends a sync; SYNC_STARTED keeps the listeners.
        if (event == UserEventType.SYNC_FAILED || event == UserEventType.SYNC_SUCCEEDED) {
            synchronized (pendingCallbacks) {
                for (Observer<UserSession, UserEventType, Object> callback : pendingCallbacks) {
                    removeObserver(callback);
                }
                pendingCallbacks.clear();
            }
        }
    }

    /**
     * Find a magazine that has the given magazine target
     */
    public Magazine findMagazine(String magazineTarget) {
        // Null when magazines are not loaded; otherwise the first own magazine with that target.
        if (magazines == null) {
            return null;
        }
        for (Magazine m : magazines) {
            if (m.magazineTarget.equals(magazineTarget)) {
                return m;
            }
        }
        return null;
    }

    public void muteSectionAuthor(FeedSectionLink fsl) {
        // The mute is recorded as a usage event before the author is muted.
        UsageEvent.create(UsageEvent.EventAction.mute, UsageEvent.EventCategory.social)
                .set(UsageEvent.CommonEventData.section_id, fsl.remoteid)
                .set(UsageEvent.CommonEventData.type, fsl.feedType)
                .submit();

        // The muted author is built from the link: user id, username, title as display name, and
        // service.
        UserState.MutedAuthor authorToMute = new UserState.MutedAuthor();
        authorToMute.authorID = fsl.userID;
        authorToMute.authorUsername = fsl.username;
        authorToMute.authorDisplayName = fsl.title;
        authorToMute.serviceName = fsl.service;
        muteAuthors(Collections.singletonList(authorToMute));
    }

    /** Keeps a section the user opened but does not follow, so it is found by id while it is shown. */
    public void addTempSection(Section section) {
        // Goes through the same extra list that findSection searches, which is why it can be found
        // by id.
        addExtraSection(section);
    }

    public void addExtraSection(Section s) {
        // No duplicate check; callers such as getOrAddSection look the section up first.
        extraSections.add(s);
    }

    public Section moveSection(Section section, String referringPage) {
        // i ends at the index of the first matching section, or at the list size when none
        // matches.
        int i = 0;
        Section existing = null;
        for (Section s : sections) {
            if (s.matches(section)) {
                existing = s;
                break;
            }
            i++;
        }

        // remove the old copy before inserting again
        if (existing != null) {
            removeSectionInternal(existing, false, true, referringPage);
        }

        // Example: a match at index 3 of 6 is removed and reinserted at 3. If the match was last
        // (index 5), the list shrinks to 5, i equals the size and -1 is passed; no match also
        // gives -1.
        return insertSection(section, i == sections.size() ? -1 : i, true, true, true, referringPage, null);
    }

    /**
     * Add the section if not already in our list (determined by the "matches" algorithm - section's remoteid match.
     */
    public Section addSection(Section section, boolean syncState, boolean updateContent, String referringSource, String sourceNavigatedFrom) {
        // Index -1 is passed when no position is requested, with list-order notification on.
        return insertSection(section, -1, true, syncState, updateContent, referringSource, sourceNavigatedFrom);
    }

    public Section addSectionAt(Section section, int index, boolean syncState, boolean updateContent, String referringSource, String sourceNavigatedFrom) {
        return insertSection(section, index, true, syncState, updateContent, referringSource, sourceNavigatedFrom);
    }

    public Section followAuthor(Section section, boolean syncState, boolean updateContent, String referringSource, String sourceNavigatedFrom, Ad ad) {
        // Only profile sections are followed on the server, and only when their toc entry has a
        // user id.
        if (section != null && section.isFlipboardProfile()) {
            final boolean wasFollowing = section.getTocSection().isFollowingAuthor();
            if (section.getTocSection().getUserid() != null) {
                List<String> follow = Collections.singletonList(section.getTocSection().getUserid());
                FlipboardManager.getInstance().getFlapClient2().getClient().follow(follow, section.getService(), null)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .doOnEach(new FollowAuthorUnfollowCallback(this))
                        .subscribe(new FollowAuthorCallback(this, section, wasFollowing, referringSource, sourceNavigatedFrom, ad));
            }

            // The local flag and FOLLOWING_CHANGED happen at once, before the server replies.
            section.getTocSection().setFollowingAuthor(true);
            stateEvents.post(new StateChangeEvent(UserEventType.FOLLOWING_CHANGED, this, section));
        }
        // The section is added for any input, profile or not.
        return addSection(section, syncState, updateContent, referringSource, sourceNavigatedFrom);
    }

    public void hideItem(FeedItem item) {
        // The event carries the string id used for the hidden message.
        hiddenItemEvents.post(new ItemHiddenEvent(item, StringIds.hidden_item_text_hidden));
    }

    public boolean isOwnMagazine(Section section) {
        // Only magazine feeds can be owned; the target is looked up among own magazines, which may
        // start a fetch and give false for now.
        if (!section.isMagazineFeed()) {
            return false;
        }

        String magazineTarget = section.getMeta2().getMagazineTarget();
        Magazine magazine = magazineTarget != null ? getMagazineByTarget(magazineTarget) : null;
        return magazine != null && uid.equals(magazine.author.userid);
    }

    public void adjustFlipCount(boolean increment) {
        // Same counting as adjustLikeCount, under the "local_flip_count" key.
        int cnt = prefs.getInt("local_flip_count", 0);
        if (increment) {
            cnt++;
        } else {
            cnt--;
        }
        prefs.edit().putInt("local_flip_count", cnt).apply();
        stateEvents.post(new StateChangeEvent(UserEventType.METRICS_CHANGED, this, null));
    }

    /**
     * Adds the section at the given index unless a matching section is already in the list, in which case that one is returned.
     */
    private Section insertSection(Section section, int index, boolean notify, boolean syncState, boolean updateContent, String referringSource, String sourceNavigatedFrom) {
        log.debug("requesting addSection for section %s, for index %d", section.getTitle(), index);
        // A matching section already in the list is returned with no state change or events.
        for (Section existing : sections) {
            if (existing.matches(section)) {
                return existing;
            }
        }

        // The list change happens inside the state change; subscription work is queued on the
        // "sections" queue.
        applyStateChange(new AddSectionTask(this, section, index));
        app.runTask("sections", true, new SectionSubscribeInsertTask(this, section, syncState, referringSource, sourceNavigatedFrom));
        ItemCache.saveItemsToDisk(section, true);
        section.addObserver(sectionListener);
        stateEvents.post(new StateChangeEvent(UserEventType.SECTION_ADDED, this, section));

        // With notify, the whole list is synced and the event is posted only when updateContent is
        // set; otherwise updateContent alone emits.
        if (notify) {
            syncSectionOrder(sections, updateContent);
        } else if (updateContent) {
            listeners.emit(new SectionsChangedEvent(this));
        }
        // Saved right away only for content-updating adds of sections that are not fetching, not
        // cover stories, for a user with a uid.
        if (updateContent && !section.isFetching() && !section.isCoverStories() && hasUid()) {
            FlipboardManager.getInstance().saveSections(Collections.singletonList(section));
        }
        return section;
    }

    /**
     * Apply the first-run sections to our section list for this user's local list.
     */
    public void addFirstRunSections(ConfigFirstLaunch cfl, int byteSize, String referringSource) {
        List<FirstRunSection> sections;
        // Picks the list of default sections; TopicPickerDefaultSections falls back to
        // DefaultSections when null.
        if (FlipboardManager.getInstance().isTopicPickerEnabled()) {
            sections = cfl.DefaultSections;
        } else {
            sections = cfl.TopicPickerDefaultSections;
            if (sections == null){
                sections = cfl.DefaultSections;
            }
        }

        // skip the first 'byteSize' preselected sections
        int remaining = byteSize;
        for (FirstRunSection frs : cfl.SectionsToChooseFrom) {
            if (frs.preselected) {
                if (remaining > 0) {
                    remaining--;
                    continue;
                }
                Section section = new Section(frs, frs.title);
                addSection(section, true, true, referringSource, null);
                section.setSaved(true);
            }
        }

        for (FirstRunSection frs : sections) {

            // Default sections already known as first-run sections are not added again.
            if (!FlipboardManager.getInstance().hasFirstRunSection(frs.remoteid)) {
                Section s = new Section(frs, frs.title);
                addSection(s, true, true, referringSource, null);
                s.setSaved(true);
            }
        }
    }

    /**
     * Reorder the content at position "from" to dest "to". If valueIsOnScreenPosition is TRUE, then both values are on-screen
     * positions that do not count the cover stories at position 0.
     */
    public boolean reorderSections(int from, int to, boolean valueIsOnScreenPosition) {
        // Example: on-screen from 0 to 2 becomes list indices 1 to 3; negative values are left as
        // they are.
        if (valueIsOnScreenPosition) {
            if (from >= 0) {
                from++;
            }
            if (to >= 0) {
                to++;
            }
        }

        // Index 0 is the cover stories, so moving it or moving onto it is refused.
        if (from == 0 || to == 0) {
            return false;
        }

        app.runTask(new ReorderSectionsRunnable(this, from, to));
        return true;
    }

    public boolean unfollowSectionAuthor(Section section, boolean syncState, String sourceNavigatingFrom, String sourceNavigatedFrom, Ad ad) {
        // The section is removed before any server call; the return value reflects only that
        // removal.
        boolean removed = removeSectionFrom(section, syncState, sourceNavigatingFrom);
        if (section.isFlipboardProfile()) {
            // Profiles are unfollowed on the server and the local flag is cleared at once, before
            // the reply.
            final boolean wasFollowing = section.isFollowingAuthor();
            List<String> unfollow = Collections.singletonList(section.getTocSection().getUserid());
            FlipboardManager.getInstance().getFlapClient2().getClient().unfollow(unfollow, "flipboard", null)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .doOnEach(new FollowAuthorUnfollowCallback(this))
                    .subscribe(new FollowAuthorErrorObserver(this, section, wasFollowing));
            section.getTocSection().setFollowingAuthor(false);
            stateEvents.post(new StateChangeEvent(UserEventType.FOLLOWING_CHANGED, this, section));
        }
        // The ad metric is logged only when a section was actually removed.
        if (removed) {
            MetricsTracker.logAdMetric(sourceNavigatedFrom, ad, true, false);
        }
        return removed;
    }

    public boolean removeSectionFrom(Section section, boolean syncState, String referringSource) {
        // alwaysRemove is true, so the whole list order is synced afterwards.
        return removeSectionInternal(section, true, syncState, referringSource);
    }

    public boolean removeSectionById(String remoteId, boolean syncState, String referringSource) {
        // Found through the "auth/"-tolerant lookup; no match returns false.
        final Section section = findSectionById(remoteId);
        boolean returnValue = false;
        if (section != null) {
            returnValue = removeSectionInternal(section, true, true, referringSource);
        }
        return returnValue;
    }

    public void removeMagazine(Magazine magazine, final FlapClient.ResultCallback<Map<String, Object>> callback) {
        // The magazine is replaced locally before the server edit is sent.
        updateMagazine(magazine);
        app.getServiceApi().editMagazine(this, magazine, callback);
    }

    public void removeMagazine(String magazineTarget) {
        Magazine m = findMagazine(magazineTarget);

        // An own magazine is dropped from the list and, if subscribed, from the sections;
        // MAGAZINES_CHANGED is posted either way.
        if (m != null) {
            magazines.remove(m);

            // remove it from the section list if its there
            if (removeSection(m.remoteid)) {
                log.debug("Removed magazine from subscriptions because it was removed from 'My magazines'");
            }
        }
        stateEvents.post(new StateChangeEvent(UserEventType.MAGAZINES_CHANGED, this, null));
    }

    public void addMagazine(Magazine magazine) {
        // Ignored until magazines are loaded; new ones go to the front and FavoritesManager is
        // told.
        if (magazines != null) {
            magazines.add(0, magazine);
            FavoritesManager.changes.emit(new FavoritesManager.FavoritesEvent.AddedEvent(magazine.remoteid));
        }
    }

    private boolean removeSectionInternal(final Section section, final boolean alwaysRemove,
                                          final boolean showMessage, final String referringPage) {
        // Cover stories can never be removed.
        if (section == coverStories) {
            return false;
        }

        // The guard's answer decides whether the follow-up work runs.
        boolean removed = applyStateChange(new RemoveSectionTask(this, section, showMessage, referringPage));

        if (removed) {
            app.runTask("sections", true, new DeleteSectionTask(this, section));
            ItemCache.clear(section);

            // alwaysRemove syncs the whole list order with an event; otherwise only the event is
            // emitted.
            if (alwaysRemove) {
                syncSectionOrder(sections, true);
            } else {
                listeners.emit(new SectionsChangedEvent(this));
            }

            section.setPrimaryIndex(0);

            stateEvents.post(new StateChangeEvent(UserEventType.SECTION_REMOVED, this, section));
        }
        return removed;
    }

    public void muteAuthors(List<UserState.MutedAuthor> authors) {
        applyStateChange(new MuteAuthorsTask(this, authors));
        updateSections();
        FlipboardManager.getInstance().runOnMainThread(new StoryHiddenToast(this));
    }

    public boolean isItemMuted(FeedItem item) {
        // A pooled probe is reused and every field is overwritten, so nothing carries over from
        // the last item.
        UserState.MutedAuthor value = objectPool.takeFromBin(UserState.MutedAuthor.class, UserState.MutedAuthor.class);
        if (value == null) {
            value = new UserState.MutedAuthor();
        }
        value.authorID = item.getUserid();
        value.authorUsername = item.getAuthorUsername();
        value.authorDisplayName = item.getAuthorDisplayName();
        value.serviceName = item.getService();
        // Muted when the author matches a muted author or the item's source URL is hidden; false
        // without a user state.
        boolean returnValue = userState != null && (userState.isAuthorMuted(value) || item.getSourceURL() != null && userState.isHiddenURL(item.getSourceURL()));
        // The probe goes back to the pool after the answer is taken.
        objectPool.addToBin(UserState.MutedAuthor.class, value);
        return returnValue;
    }

    public void replaceMagazines(List<Magazine> magazines, boolean always) {
        // A null list is ignored unless always is set.
        if (always || magazines != null) {
            this.magazines = magazines;
        }
    }

    void loadInitial(boolean includeSections) {
        // The flag picks between the full session load task and loading only magazines.
        if (includeSections) {
            FlipboardManager.getInstance().runTask(new UserSessionLoadTask(this));
        } else {
            loadMagazines();
        }
    }

    public void setMagazines(Map<String, Boolean> magazines) {
        // Push settings are changed inside a state change so they are synced like any other edit.
        applyStateChange(new PushSettingsUpdate(this, magazines));
    }

    public boolean isEnabled() {
        return true;
    }

    public static class MuteEvent extends EventBus.BusMessage<UserSession.MuteReason> {
        public final FeedItem item;

        /**
         * Carries the item the mute applies to.
         */
        public MuteEvent(MuteReason reason, FeedItem item) {
            super(reason);
            this.item = item;
        }
    }

    @Deprecated
    public abstract static class HideEvent extends EventBus.BusMessage<HideEvent.HideReason> {
        public final int reason;

        public enum HideReason {
            ITEM_HIDDEN,
            SOURCE_MUTED
        }

        /**
         * reasonResId is a string resource id for the message shown.
         */
        public HideEvent(HideEvent.HideReason hideReason, int reasonResId) {
            super(hideReason);
            reason = reasonResId;
        }
    }


    public static class ItemHiddenEvent extends HideEvent {
        public final FeedItem item;

        /**
         * Posted by hideItem.
         */
        public ItemHiddenEvent(FeedItem item, int reasonResId) {
            super(HideReason.ITEM_HIDDEN, reasonResId);
            this.item = item;
        }
    }

    public static class SourceMutedEvent extends HideEvent {

        public SourceMutedEvent(int reasonResId) {
            super(HideReason.SOURCE_MUTED, reasonResId);
        }
    }

    public static class StateChangeEvent extends EventBus.BusMessage<UserEventType> {
        public final UserSession session;
        public final Section section;
        public final Account account;
        public String extra1 = null;
        public String extra2 = null;

        /**
         * Account and extras stay null with this constructor.
         */
        public StateChangeEvent(UserEventType event, UserSession session, Section section) {
            super(event);
            this.session = session;
            this.section = section;
            this.account = null;
        }

        public StateChangeEvent(UserEventType event, UserSession session, Section section, Account account) {
            super(event);
            this.session = session;
            this.section = section;
            this.account = account;
        }

        public StateChangeEvent(UserEventType event, UserSession session, Section section, Account account, String extra1, String extra2) {
            super(event);
            this.session = session;
            this.section = section;
            this.account = account;
            this.extra1 = extra1;
            this.extra2 = extra2;
        }
    }

    public enum MuteReason {
        FLAGGED_ITEM,
        DISINTEREST,
        OFF_TOPIC,
        MUTED_ITEM,
        UNMUTED_SOURCE
    }

    /**
     * SYNC_STARTED, SYNC_FAILED and SYNC_SUCCEEDED drive setSyncStatus and the removal of pending
     * listeners; the rest tag StateChangeEvent messages.
     */
    public enum UserEventType {
        SECTION_ADDED,
        SECTION_REMOVED,
        SYNC_STARTED,
        SYNC_FAILED,
        SYNC_SUCCEEDED,
        ACCOUNT_ADDED,
        ACCOUNT_REMOVED,
        GROUP_MAGAZINE_CREATED,
        MAGAZINES_CHANGED,
        MAGAZINE_REMOVED,
        BOARD_REMOVED,
        BOARDS_CHANGED,
        COMMUNITY_GROUP_UPDATED,
        UNREAD_NOTIFICATIONS_UPDATED,
        FOLLOWING_CHANGED,
        METRICS_CHANGED,
        RECOMMENDATIONS_CHANGED
    }

    /**
     * Decides whether applyStateChange() should apply a change.
     */
    public interface SyncGuard {
        // return TRUE if we should sync with server
        boolean run();
    }
}
