/*
 * Static helpers that turn a navigation request into an Android intent and then start it, build
 * it, or broadcast it; most take a navFrom label that is passed on to the target screen or to
 * SectionLauncher. Most targets are one of three kinds: GenericFragmentActivity with a screen
 * number and extras, a section id handed to SectionLauncher, or a choice between the phone home
 * carousel and the tablet table-of-contents activity made through FlipboardManager's device
 * checks. The build* methods return intents without starting them, so callers such as openAdUrl
 * can chain extra data onto them. openFeedItem caches the item before navigating, and
 * startItemActivityForResult also updates its read state first.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.resources.R;
import app.usage.PageReadyTracker;
import app.usage.UsageEvents;
import flipboard.activities.CommentsActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.DetailActivityStayOnRotation;
import flipboard.activities.FirstLaunchCategoryPickerActivity;
import flipboard.activities.FirstLaunchCoverActivity;
import flipboard.activities.FlipComposeActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.ServiceListActivity;
import flipboard.activities.SettingsActivity;
import flipboard.gui.board.HomeCarouselActivity;
import flipboard.gui.section.SectionLauncher;
import flipboard.home.TabletTocActivity;
import flipboard.model.Ad;
import flipboard.model.ConfigService;
import flipboard.model.ContentDrawerListItemSection;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.Magazine;
import flipboard.model.SectionListItem;
import flipboard.service.FeedItemCache;
import flipboard.service.FeedUpdater;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

public class ActivityNavigator {
    public static void openComments(Activity context, Section section, FeedItem item, String navFrom, boolean focusComposer, boolean showPreview, String fromUser) {
        Intent commentsIntent = CommentsActivity.intentFor(context, section, item, navFrom, focusComposer);
        // from_user is added only when given, so the comments screen sees no such extra for a null
        // caller.
        if (fromUser != null) {
            commentsIntent.putExtra("from_user", fromUser);
        }
        // The preview flag is dropped whenever the composer is focused, so focusComposer wins if
        // both are true.
        if (showPreview && !focusComposer) {
            commentsIntent.putExtra("show_preview", true);
        }
        context.startActivity(commentsIntent);
        // Passing 0 for both animations starts the comments screen with no enter or exit
        // transition.
        context.overridePendingTransition(0, 0);
    }

    public static void openDummyMagazine(Context context, String title, String navFrom) {
        context.startActivity(GenericFragmentActivity.intentFor(context, title, 12, navFrom));
    }

    public static void openLikes(Context context, String userId, String navFrom) {
        String currentUserId = FlipboardManager.getInstance().getCurrentUser().uid;
        // Your own likes use the authenticated section id; another user's id is appended to the
        // public one, e.g. userId "42" gives "flipboard/curator%2Flikes%2F42".
        String sectionId = currentUserId.equals(userId) ? "auth/flipboard/curator%2Flikes" : "flipboard/curator%2Flikes%2F" + userId;
        SectionLauncher.fromSectionId(sectionId, null, context.getString(R.string.profile_metric_likes_plural), null, null).launch(context, navFrom);
    }

    public static void openFindPeopleToFollow(Context context, String userId, String navFrom) {
        Intent genericFragmentActivityIntent = GenericFragmentActivity.intentFor(context, context.getString(R.string.find_people_to_follow_button), 5, navFrom);
        genericFragmentActivityIntent.putExtra("extra_user_id", userId);
        context.startActivity(genericFragmentActivityIntent);
    }

    public static void openHomeTiles(Activity context, String navFrom) {
        // Phones open the carousel at its first page; every other device opens the tablet table of
        // contents on its tiles page.
        if (FlipboardManager.getInstance().isPhone()) {
            context.startActivity(HomeCarouselActivity.createIntent(context, navFrom, new HomeCarouselActivity.NavTarget.FirstPageTarget()));
            return;
        }
        Intent createIntent = TabletTocActivity.Companion.newIntent(context, TabletTocActivity.OpenTarget.OPEN_TILES_PAGE);
        // 67108864 is FLAG_ACTIVITY_CLEAR_TOP: if the table of contents is already in the task,
        // the activities above it are closed instead of stacking a new copy.
        createIntent.addFlags(67108864);
        context.startActivity(createIntent);
    }

    public static void openNotifications(Activity context, String navFrom) {
        Section latestSection = FlipboardManager.getInstance().getCurrentUser().getHomeSection();
        // The home section is refreshed before the screen opens when the user has one; with none,
        // navigation still goes ahead.
        if (latestSection != null) {
            FeedUpdater.refreshSection(latestSection, false);
        }
        context.startActivity(FlipboardManager.getInstance().isTablet() ? TabletTocActivity.Companion.newIntent(context, TabletTocActivity.OpenTarget.OPEN_NOTIFICATIONS) : HomeCarouselActivity.createIntent(context, navFrom, new HomeCarouselActivity.NavTarget.ThirdPageTarget()));
    }

    public static void openSlideUpScreen(Activity context, String navFrom) {
        context.startActivity(GenericFragmentActivity.intentFor(context, null, 26, navFrom));
        // The new screen slides in from the bottom while the current one keeps its place via the
        // stay animation.
        context.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.stay);
    }

    public static Intent buildDetailIntent(Context context, String itemId, String sectionId, boolean stayOnRotation, String navFrom) {
        // stayOnRotation only chooses which detail activity class receives the same extras.
        Intent intent = new Intent(context, stayOnRotation ? DetailActivityStayOnRotation.class : DetailActivity.class);
        // Each extra is set only for a non-empty value, so a null or "" id leaves that key absent
        // rather than blank.
        if (!TextUtils.isEmpty(sectionId)) {
            intent.putExtra("sid", sectionId);
        }
        if (!TextUtils.isEmpty(itemId)) {
            intent.putExtra("extra_current_item", itemId);
        }
        if (!TextUtils.isEmpty(navFrom)) {
            intent.putExtra("flipboard_nav_from", navFrom);
        }
        return intent;
    }

    public static void openSettings(Context context, int sectionKey, String dialog) {
        Intent buildSettingsIntent = buildSettingsIntent(context, sectionKey, dialog);
        // Inside the settings screen, buildSettingsIntent yields an action-only
        // "fl_settings_change" intent, so it is sent as a broadcast; starting it as an activity
        // would not work because it names no component.
        if (context instanceof SettingsActivity) {
            context.sendBroadcast(buildSettingsIntent);
        } else {
            context.startActivity(buildSettingsIntent);
        }
    }

    public static void openLaunchScreen(Context context, String navFrom) {
        Intent intentFor = LaunchActivity.intentFor(context, navFrom);
        intentFor.setFlags(131072);
        intentFor.setFlags(67108864);
        context.startActivity(intentFor);
    }

    public static boolean isItemAccessible(Context context, FeedItem feedItem) {
        // Items that are not flipmag items are always accessible; flipmag items only when their
        // metering status is NONE.
        return !feedItem.isFlipmagItem() || MeteringHelper.getStatus(context, feedItem) == MeteringHelper.Status.NONE;
    }

    public static void openOpenSourceLicenses(Context context, String navFrom) {
        context.startActivity(GenericFragmentActivity.intentFor(context, context.getString(R.string.open_source_licenses), 15, navFrom));
    }

    public static void openAdUrl(Context context, String url, Ad ad, Section section) {
        // ad must be non-null because ad_id is read directly; a null section just leaves the
        // section id out. The detail screen stays on rotation and opens url directly.
        context.startActivity(buildDetailIntent(context, null, section != null ? section.getRemoteId() : null, true, "advertisement").putExtra("extra_referring_ad_id", ad.ad_id).putExtra("extra_referring_ad_type", UsageEvents.getAdTypeLabel(ad)).putExtra("detail_open_url", url));
    }

    public static void startItemActivityForResult(Activity context, FeedItem feedItem, Section section, Intent intent, int requestCode) {
        startItemActivityForResult(context, feedItem, section, intent, requestCode, null);
    }

    public static void startItemActivityForResult(Activity context, FeedItem feedItem, Section section, Intent intent, int requestCode, Bundle options) {
        // The item is cached and marked read before the activity starts, so the started screen can
        // see the updated state.
        markItemRead(feedItem, section);
        context.startActivityForResult(intent, requestCode, options);
    }

    public static void openFeedItem(Activity context, FeedItem feedItem, String navFrom) {
        FeedItemCache.INSTANCE.cacheItem(feedItem);
        // A section item with at least one link launches its first link; an empty or null link
        // list falls through to the video and detail cases.
        if (feedItem.isSection() && feedItem.getSectionLinks() != null && feedItem.getSectionLinks().size() > 0) {
            SectionLauncher.fromFeedLink((FeedSectionLink) feedItem.getSectionLinks().get(0)).launch(context, navFrom);
        } else if (feedItem.isVideo()) {
            // The cast means a video item can be opened only from a FlipboardActivity; any other
            // Activity throws ClassCastException here.
            VideoLauncher.launchFeedVideo((FlipboardActivity) context, null, null, feedItem, null, navFrom, true);
        } else {
            Section section = new Section(feedItem.getSectionID(), null, feedItem.getTitle(), feedItem.getService(), null, false);
            // The section built from the item is added to the user only when no section with that
            // remote id exists, so repeated opens do not add duplicates.
            if (FlipboardManager.getInstance().getCurrentUser().findSectionById(section.getRemoteId()) == null) {
                FlipboardManager.getInstance().getCurrentUser().addSection(section, true, true, null, navFrom);
            }
            context.startActivity(buildDetailIntent(context, feedItem.getId(), section.getRemoteId(), false, navFrom));
        }
    }

    private static void markItemRead(FeedItem feedItem, Section section) {
        FeedItemCache.INSTANCE.cacheItem(feedItem);
        // Items that cannot be read or are already read skip both mark calls; the item and its
        // section are marked together only on the first read.
        if (feedItem.getCanRead() && !feedItem.isRead()) {
            FlipboardManager.getInstance().markItemsRead(section, java.util.Collections.singletonList(feedItem));
            FlipboardManager.getInstance().markSectionRead(section, null);
        }
        // The tracker is notified on every call, whether or not the item was marked read above.
        PageReadyTracker.onItemRead(feedItem);
    }

    public static void openSectionScreen(Context context, Section section, String navFrom) {
        // Unlike openSectionIdScreen, this takes the title from the Section object and uses a
        // different screen number for the same section-id extra.
        Intent genericFragmentActivityIntent = GenericFragmentActivity.intentFor(context, section.getTitle(), 10, navFrom);
        genericFragmentActivityIntent.putExtra("extra_section_id", section.getRemoteId());
        context.startActivity(genericFragmentActivityIntent);
    }

    public static void openMagazine(Context context, Magazine magazine, String navFrom) {
        if (magazine.isDummyMagazine) {
            openDummyMagazine(context, magazine.title, navFrom);
        } else {
            SectionLauncher.fromSectionId(magazine.remoteid, magazine.feedType, magazine.title, magazine.service, magazine.imageURL).launch(context, navFrom);
        }
    }

    public static void openSectionIdScreen(Context context, String sectionId, String navFrom) {
        Intent genericFragmentActivityIntent = GenericFragmentActivity.intentFor(context, null, 16, navFrom);
        genericFragmentActivityIntent.putExtra("extra_section_id", sectionId);
        context.startActivity(genericFragmentActivityIntent);
    }

    public static void openFlipCompose(FlipboardActivity context, FeedSectionLink feedSectionLink, String remoteId) {
        Intent intent = new Intent(context, FlipComposeActivity.class);
        intent.putExtra("remoteId", remoteId);
        if (feedSectionLink != null) {
            // Only the link's sourceURL is passed; with no link, the compose screen receives just
            // the remote id.
            intent.putExtra("sectionLink", feedSectionLink.sourceURL);
        }
        context.startActivity(intent);
    }

    public static void openProfile(Activity context, String navFrom) {
        // Same device split as openHomeTiles, but the carousel opens at its fourth page and the
        // table of contents at its profile target.
        if (FlipboardManager.getInstance().isPhone()) {
            context.startActivity(HomeCarouselActivity.createIntent(context, navFrom, new HomeCarouselActivity.NavTarget.FourthPageTarget()));
            return;
        }
        Intent createIntent = TabletTocActivity.Companion.newIntent(context, TabletTocActivity.OpenTarget.OPEN_PROFILE);
        createIntent.addFlags(67108864);
        context.startActivity(createIntent);
    }

    /** Opens the profile of the user {@code userId}: the own profile page for the current user, else the user's profile section. */
    public static void openProfile(Activity context, String userId, String navFrom) {
        // The null check comes first, so a null userId opens the own profile instead of failing in
        // equals.
        if (userId == null || userId.equals(FlipboardManager.getInstance().getCurrentUser().uid)) {
            openProfile(context, navFrom);
            return;
        }
        // Another user's id is appended to the user section prefix, e.g. "7" gives
        // "flipboard/user%2F7".
        SectionLauncher.fromSectionId("flipboard/user%2F" + userId, null, null, null, null).launch(context, navFrom);
    }

    /** Opens the contents of the section (a magazine, from its cover) with the id {@code remoteId}. */
    public static void openMyContent(Activity context, String remoteId, String navFrom) {
        SectionLauncher.fromSectionId(remoteId, null, null, null, null).launch(context, navFrom);
    }

    public static void openCoverStories(Context context, String navFrom) {
        // The device split is reversed from openProfile: tablets launch the cover stories section
        // directly, other devices open the carousel at its cover stories page.
        if (FlipboardManager.getInstance().isTablet()) {
            SectionLauncher.from(FlipboardManager.getInstance().getCurrentUser().getCoverStories()).launch(context, navFrom);
        } else {
            context.startActivity(HomeCarouselActivity.createIntent(context, navFrom, new HomeCarouselActivity.NavTarget.CoverStoriesTarget()));
        }
    }

    public static void openServiceList(Context context, ConfigService configService, String pageKey, String title) {
        Intent intent = new Intent(context, ServiceListActivity.class);
        // Both service-list entry points key the screen by the service's account id; this one
        // identifies the page by pageKey and a caller-given title.
        intent.putExtra("key_account_id", configService.id);
        intent.putExtra("key_pagekey", pageKey);
        intent.putExtra("key_title", title);
        context.startActivity(intent);
    }

    public static void openServiceListItem(Context context, ConfigService configService, SectionListItem sectionListItem) {
        Intent intent = new Intent(context, ServiceListActivity.class);
        intent.putExtra("key_account_id", configService.id);
        // The list item travels as its toString form, and the title comes from the item rather
        // than from the caller.
        intent.putExtra("key_section_list_item", sectionListItem.toString());
        intent.putExtra("key_title", sectionListItem.getTitle());
        context.startActivity(intent);
    }

    public static void openSettingsSection(Context context, int sectionKey) {
        openSettings(context, sectionKey, null);
    }

    /** Opens the settings screen at the page {@code page} (0: the account page). */
    public static void openSettingsPage(Context context, int page) {
        openSettingsSection(context, page);
    }

    /** The intent of the launch screen (the topic picker on the first launch, else the home screen). */
    public static Intent getLaunchIntent(Activity context) {
        return LaunchActivity.intentFor(context, "launch");
    }

    /** Opens the magazines of the profile {@code section}: its user's profile, which lists them. */
    public static void openMagazinesOf(Activity context, Section section, String navFrom) {
        openProfile(context, section.getProfileUserId(), navFrom);
    }

    public static Intent buildSettingsIntent(Context context, int sectionKey, String dialog) {
        // When called from SettingsActivity the intent carries only an action string, which is
        // what lets openSettings broadcast it.
        Intent intent = context instanceof SettingsActivity ? new Intent("fl_settings_change") : new Intent(context, SettingsActivity.class);
        intent.putExtra("pref_section_key", sectionKey);
        if (dialog != null) {
            // 268435456 is FLAG_ACTIVITY_NEW_TASK; it and the dialog extra are added only when a
            // dialog is named.
            intent.setFlags(268435456);
            intent.putExtra("pref_dialog", dialog);
        }
        return intent;
    }

    public static void openContentGuideSection(Context context, ContentDrawerListItemSection contentDrawerListItemSection) {
        SectionLauncher.fromDrawerItem(contentDrawerListItemSection).launch(context, "simple_content_guide");
    }

    public static void openWebLoginAuthorization(Context context, Uri tokenUri, String navFrom) {
        // The title string is loaded from the application context, not from the passed context;
        // the token URI is attached only when non-null.
        Intent genericFragmentActivityIntent = GenericFragmentActivity.intentFor(context, FlipboardManager.getInstance().getAppContext().getString(R.string.authorize_web_login), 13, navFrom);
        if (tokenUri != null) {
            genericFragmentActivityIntent.putExtra("extra_token_uri", tokenUri);
        }
        context.startActivity(genericFragmentActivityIntent);
    }

    public static void openUrlScreen(Context context, String title, String url, String navFrom) {
        Intent genericFragmentActivityIntent = GenericFragmentActivity.intentFor(context, title, 27, navFrom);
        genericFragmentActivityIntent.putExtra("extra_url", url);
        context.startActivity(genericFragmentActivityIntent);
    }

    public static Intent buildFirstLaunchIntent(Context context) {
        // Tablets start first launch at the category picker; all other devices start at the cover
        // screen.
        if (FlipboardManager.getInstance().isTablet()) {
            return new Intent(context, FirstLaunchCategoryPickerActivity.class);
        }
        return new Intent(context, FirstLaunchCoverActivity.class);
    }
}
