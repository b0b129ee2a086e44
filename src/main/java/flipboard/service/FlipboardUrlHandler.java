/*
 * Routes an incoming intent or URI to the matching app screen. onCreate works out where the launch
 * came from (a notification, the "sstream" scheme, a "from" or email query parameter, or an intent
 * extra), records that source, then passes the URI to handleUrl and opens the launch screen if it
 * returns false; it finishes itself in every case. handleUrl checks special intent actions first,
 * then hostless URIs, the "sstream" storyitem form, web links on the service's own domain, short
 * links (lengthened asynchronously), and finally the app's custom scheme, which
 * handleFlipboardScheme dispatches by host. Several branches create a placeholder Section on the
 * current user when the id is unknown, so the screens opened next can find it.
 */
package flipboard.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.resources.R;
import app.util.Formatter2;
import app.util.Utils;
import app.util.WebUtils;
import flipboard.activities.AccountLoginActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.EmailField;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.ShareActivity;
import flipboard.app.CoreInitializer;
import flipboard.createMagazine.CreateCustomMagazineActivity;
import flipboard.gui.StatusToast;
import flipboard.gui.board.HomeCarouselActivity;
import flipboard.gui.search.SearchPhoneActivity;
import flipboard.gui.section.SectionLauncher;
import flipboard.gui.section.header.ConfirmEmailHeaderView;
import flipboard.notifications.NotificationDisplay;
import flipboard.remoteservice.FeedSectionResolver;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ActivityNavigator;
import flipboard.util.LoginManager;
import flipboard.util.Logger;

/**
 * Activity that handles incoming URLs and intents.
 */
public class FlipboardUrlHandler extends Activity {
    /**
     * Entry point for callers outside this activity. It always passes launchedByActivity as true,
     * so a section opened this way is marked in-app, and openedFromSeneca as false.
     */
    public static boolean handleUri(Context context, Uri uri, String originalUri, Intent originalIntent) {
        return handleUrl(context, uri, originalUri, originalIntent, true, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Core services are set up before any of the FlipboardManager calls below use them.
        CoreInitializer.initialize(this);

        Intent intent = getIntent();
        // The same intent as above; the flag is only forwarded to handleUrl and ends up in the
        // section launch extras.
        boolean openedFromSeneca = getIntent().getBooleanExtra("opened_from_seneca", false);

        Uri uri = intent.getData();
        String originalUri = null;

        // Check for notifications clicks
        Bundle notificationExtra = intent.getBundleExtra("extra_notification_usage");
        // The source checks run in this order and only the first match sets originalUri, so a
        // notification extra wins even when the URI also has a "from" or "utm_source" parameter.
        if (notificationExtra != null) {
            originalUri = "pushNotification";
            UsageEvent event = UsageEvent.create(UsageEvent.EventAction.system_notification, UsageEvent.EventCategory.push_message);
            event.set(UsageEvent.CommonEventData.method, "clicked");
            // Each entry of the notification bundle is copied into the event under its own key.
            for (String key : notificationExtra.keySet()) {
                event.set(key, notificationExtra.get(key));
            }
            // Time from receipt to click in milliseconds; a missing or zero timestamp leaves the
            // field unset. Example: received at 1000, clicked at 4500, so time_spent is 3500.
            long timeReceived = notificationExtra.getLong("timeReceived", 0);
            if (timeReceived > 0) {
                long timeToClick = System.currentTimeMillis() - timeReceived;
                event.set(UsageEvent.CommonEventData.time_spent, timeToClick);
            }
            event.submit();
            FlipboardManager.getInstance().recordNavFrom("push_notification");
            // The id extra falls back to -1 when the notification did not supply one.
            NotificationDisplay.dismiss(this, intent.getIntExtra("extra_notification_id", -1));
        } else if (uri != null && uri.getScheme() != null && uri.getScheme().equals("sstream")) {
            originalUri = "sstream";
            FlipboardManager.getInstance().recordNavFrom("sstream");
        } else if (uri != null && uri.getQueryParameter("from") != null) {
            originalUri = uri.getQueryParameter("from");
            FlipboardManager.getInstance().recordNavFrom("flipboard_data_lib");
        } else if (uri != null && "email".equals(uri.getQueryParameter("utm_source"))) {
            //if it comes from an email, lets mark it
            originalUri = "email";
            FlipboardManager.getInstance().recordNavFrom("email");
        } else {
            // When no other source matched, the caller may name one in an extra; otherwise the
            // launch counts as an external link.
            originalUri = intent.getStringExtra("flipboard_nav_from");
            if (originalUri == null) {
                originalUri = "external_link";
            }
            FlipboardManager.getInstance().recordNavFrom(originalUri);
        }

        // Handle Uri
        if (!handleUrl(this, uri, originalUri, intent,
                uri != null ? // be very careful about opening in-app
                        "flipboard".equals(uri.getScheme()) && Boolean.parseBoolean(uri.getQueryParameter("internal")) : // flipboard internal scheme: always treat as in-app
                        false,
                openedFromSeneca)) {
            // If we couldn't handle URI, redirect to LaunchActivity
            Intent launchActivity = LaunchActivity.intentFor(this, originalUri);
            // CLEAR_TOP brings back an existing LaunchActivity in the task rather than stacking
            // another on top. The in-app argument passed to handleUrl above is true only for the
            // app's custom scheme with internal=true.
            launchActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchActivity);
        }
        // The activity only dispatches, so it always finishes, whether or not the URI was handled.
        finish();
    }

    /**
     * Handle the uri and optional referrer appropriately
     *
     * @return true if handled
     */
    private static boolean handleUrl(Context context, Uri uri, String originalUri, Intent originalIntent, boolean launchedByActivity, boolean openedFromSeneca) {
        // Opaque URIs such as "mailto:x" return false, which sends onCreate to its launch-screen
        // fallback. A null uri is allowed through so that intent actions can still be handled
        // below.
        if (uri != null && !uri.isHierarchical()) {
            // URI has to be hierarchical
            return false;
        }

        // The raw URI string is stored before any branch runs, including branches that then return
        // false.
        if (uri != null)
            FlipboardManager.getInstance().setNowUrl(uri.toString());

        // The user id goes through Logger.mask before it is written to the debug log.
        Logger.log(Logger.LogLevel.DEBUG, "Handle url, app user id is %s, url is %s", Logger.mask(5, FlipboardManager.getInstance().getCurrentUser().uid), uri);

        // Intent actions are checked before the URI, so these three intents are handled by action
        // alone even when they also carry data.
        if (originalIntent != null) {
            // Search action: once first launch is over, it opens search with the "query" extra.
            // During first launch it shows a toast and opens the launch screen instead. Both paths
            // report the intent as handled.
            if ("com.google.android.gms.actions.SEARCH_ACTION".equals(originalIntent.getAction())) {
                if (!FlipboardManager.getInstance().isFirstLaunch()) {
                    SearchPhoneActivity.start(context, originalIntent.getStringExtra("query"));
                } else {
                    Toast.makeText(
                            context,
                            Formatter2.format(context.getString(R.string.login_alert_generic_action_msg), context.getString(R.string.flipboard_app_title)),
                            Toast.LENGTH_SHORT).show();
                    // CLEAR_TOP together with SINGLE_TOP reuses a LaunchActivity already in the
                    // task instead of creating a new instance.
                    Intent launchActivityIntent = new Intent(context, LaunchActivity.class);
                    launchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(launchActivityIntent);
                }
                return true;
            } else if (Intent.ACTION_MANAGE_NETWORK_USAGE.equals(originalIntent.getAction())) {
                // jump to setting directly
                ActivityNavigator.openSettings(context, 0, "pref_reduce_data");
                // Opens the settings screen at the "pref_reduce_data" preference.
                return true;
            } else if (Intent.ACTION_MAIN.equals(originalIntent.getAction())
                    && originalIntent.hasCategory("android.intent.category.NOTIFICATION_PREFERENCES")) {
                // open notification asking preference
                ActivityNavigator.openSettingsPage(context, 1);
                // The settings page index 1 is the one this code uses for notification settings;
                // the "shownotificationsettings" host below opens it after page 0.
                return true;
            }
        }

        if (uri == null || uri.getHost() == null || uri.getHost().length() == 0) {
            // No host: open the launch screen
            Intent launchActivity = LaunchActivity.intentFor(context, originalUri);
            // NEW_TASK is needed because handleUri accepts any Context, not only an Activity.
            launchActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            boolean hasConfirmedEmail = false;
            if (uri != null) {
                String confirmedEmailAddress = uri.getQueryParameter("confirmedEmailAddress");
                // A non-blank confirmed email address is forwarded to the launch screen as an
                // extra, and its presence stops the ShowActivityRunnable below from being posted.
                if (!Utils.isBlank(confirmedEmailAddress)) {
                    launchActivity.putExtra("confirmedEmailAddress", confirmedEmailAddress);
                    hasConfirmedEmail = true;
                }
            }

            context.startActivity(launchActivity);
            // The runnable is posted through FlipboardManager only when there is no confirmed
            // email and the context is an Activity it can use.
            if (!hasConfirmedEmail && context instanceof Activity) {
                Activity activity = (Activity) context;
                FlipboardManager.getInstance().post(new ShowActivityRunnable(activity, originalUri));
            }
            return true;
        }

        String host = uri.getHost();

        Intent detailIntent;
        String sectionId;
        String sourceSectionId;

        if (uri.getScheme().equals("sstream") && uri.getHost() != null && uri.getHost().equals("storyitem")) {
            //if we sent an 'item_section_id' with the uri, use this as the section id in this context.
            Logger.log(Logger.LogLevel.DEBUG, "Handle url from sstream/fliplib: %s", uri.toString());
            String itemUid = uri.getLastPathSegment();
            sectionId = uri.getQueryParameter("source");
            sourceSectionId = uri.getQueryParameter("item_section_id");
            // Without item_section_id both ids are the same, so the origin-section block below is
            // skipped.
            if (sourceSectionId == null) sourceSectionId = sectionId;

            // is this story source a real section?
            Section section = FlipboardManager.getInstance().getCurrentUser().findSectionById(sourceSectionId);
            // An unknown section is added to the user as an extra section, built from the query's
            // title, imageURL and private values, so the detail screen can resolve it.
            if (section == null) {
                section = new Section(sourceSectionId, null, uri.getQueryParameter("title"), "twitter", uri.getQueryParameter("imageURL"), "true".equals(uri.getQueryParameter("private")));
                FlipboardManager.getInstance().getCurrentUser().addExtraSection(section);
            }

            // The detail intent is flagged to fetch fresh content and to record that it came from
            // the stream scheme.
            detailIntent = ActivityNavigator.buildDetailIntent(context, itemUid, sourceSectionId, false, originalUri);
            detailIntent.putExtra("section_fetch_new", true);
            detailIntent.putExtra("extra_launched_by_sstream", true);
            detailIntent.putExtra("launched_by_flipboard_activity", true);

            // This block runs only when the item is shown in a different section from its source.
            // It then passes the source as the origin and makes sure that section exists too.
            if (!sourceSectionId.equals(sectionId)) {
                detailIntent.putExtra("extra_origin_section_id", sectionId);

                String sectionTitle = uri.getQueryParameter("section_title");
                String storyTitle = uri.getQueryParameter("title");
                if (storyTitle != null) {
                    detailIntent.putExtra("extra_flipboard_button_title", storyTitle);
                }

                // Title fallback order: section_title, then the story title, then the content
                // guide title string.
                if (sectionTitle == null) {
                    if (storyTitle == null) {
                        sectionTitle = sectionTitle = storyTitle = context.getString(R.string.content_guide_title);
                    } else {
                        sectionTitle = storyTitle;
                    }
                }

                // The origin section is created only if missing, and with type "flipboard", unlike
                // the item section above.
                if (FlipboardManager.getInstance().getCurrentUser().findSectionById(sectionId) == null) {
                    Section magazineSection = new Section(sectionId, null, sectionTitle, "flipboard", uri.getQueryParameter("imageURL"), "true".equals(uri.getQueryParameter("private")));
                    FlipboardManager.getInstance().getCurrentUser().addExtraSection(magazineSection);
                }
            }
            context.startActivity(detailIntent);
            // The navigation source is set to "sstream" again after the detail screen starts,
            // whatever onCreate recorded earlier.
            FlipboardManager.getInstance().recordNavFrom("sstream");
            return true;
        }
        // The host keeps its original case, so this domain check is case-sensitive, while the
        // short-link check below ignores case.
        String hostLowerCase = host;
        // A suffix match covers the bare domain and every subdomain of it.
        if (hostLowerCase != null && hostLowerCase.endsWith("flipboard.com")) {
            String path = uri.getPath();

            // Hosts beginning with "accounts" are left unhandled, so onCreate falls back to the
            // launch screen.
            if (hostLowerCase.startsWith("accounts")) {
                return false;
            }

            // Share links pass the "url" query value to ShareActivity as the text to share, marked
            // as coming from the detail screen.
            if (path.startsWith(context.getString(R.string.share_link_path_prefix))) {
                String stringURL = uri.getQueryParameter("url");
                Intent shareIntent = new Intent(context, ShareActivity.class);
                shareIntent.putExtra(Intent.EXTRA_TEXT, stringURL);
                shareIntent.putExtra("flipboard.extra.navigating.from", "detail");
                context.startActivity(shareIntent);
                return true;
            }

            // Every domain link except the two email campaign path prefixes is resolved by the
            // server. The whole URI is UTF-8 encoded into a "resolve/flipboard/url/..." section
            // id, which is then launched.
            if (!path.startsWith(context.getString(R.string.email_campaign_path_prefix)) && !path.startsWith(context.getString(R.string.flemail_campaign_path_prefix))) {
                SectionLauncher.fromSectionId("resolve/flipboard/url/" + WebUtils.encodeUtf8(uri.toString())).launch(context, originalUri);
                return true;
            }

            // Email campaign link. It logs the click and, when section_url is an app-scheme link,
            // handles that link recursively with the same flags. Otherwise control falls through
            // to the checks below, which return false unless the scheme is the app's own.
            String sectionURL = uri.getQueryParameter("section_url");
            if (sectionURL != null) {
                sectionURL = uri.getQueryParameter("section_url");
                Logger.getLogger("urlhandler").debug("section_url: %s", sectionURL);
                String type = uri.getQueryParameter("utm_medium");
                String part = uri.getQueryParameter("part");
                String position = uri.getQueryParameter("position");
                String subPart = uri.getQueryParameter("sub_part");
                // The target id joins part, position and sub_part with "/". Example: part=hero,
                // position=2, sub_part=a gives "hero/2/a". With no part, position=2 alone gives
                // "/2".
                StringBuilder targetId = new StringBuilder();
                if (part != null) {
                    targetId.append(part);
                }
                if (position != null) {
                    targetId.append("/").append(position);
                }
                if (subPart != null) {
                    targetId.append("/").append(subPart);
                }
                UsageEvent.create(UsageEvent.EventAction.click, UsageEvent.EventCategory.email, UsageEvent.ProductType.notification)
                        .set(UsageEvent.CommonEventData.type, type)
                        .set(UsageEvent.CommonEventData.target_id, targetId.toString())
                        .set(UsageEvent.CommonEventData.url, sectionURL)
                        .set(UsageEvent.CommonEventData.method, UsageEvent.EventCategory.app)
                        .submit();
                // The nested URI goes back through handleUrl, so it gets the same hierarchy check,
                // host check and scheme dispatch, and its result is returned.
                if (sectionURL.startsWith("flipboard://")) {
                    return handleUrl(context, Uri.parse(sectionURL), originalUri, originalIntent, launchedByActivity, openedFromSeneca);
                }
            }
        }
        // A short link is reported as handled straight away; the lengthening request finishes
        // later and LengthenUrlShareObserver decides what to open.
        if (host != null && host.equalsIgnoreCase("flip.it")) {
            resolveShortLink(context, uri.toString(), originalUri, originalIntent);
            return true;
        }
        // The scheme match ignores case; any other scheme reaching this point is logged and left
        // unhandled.
        if ("flipboard".equalsIgnoreCase(uri.getScheme())) {
            return handleFlipboardScheme(host, context, uri, originalUri, originalIntent, launchedByActivity, openedFromSeneca);
        }
        Logger.MAIN.warn("not a flipboard:// scheme; %s", uri);
        return false;
    }

    /**
     * The lengthen request runs on the io scheduler through the network manager's request
     * transformer, and its result reaches LengthenUrlShareObserver on the Android main thread.
     */
    private static void resolveShortLink(final Context context, final String stringURL, final String originalUri, final Intent originalIntent) {
        FlipboardManager.getInstance().getFlapClient2().lengthenUrl(stringURL).subscribeOn(io.reactivex.schedulers.Schedulers.io()).compose(FlipboardManager.getInstance().getNetworkManager().<flipboard.model.LengthenURLResponse>requestTransformer("lengthen url")).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new LengthenUrlShareObserver(context, originalUri, originalIntent));
    }

    /**
     * Dispatches on the lower-cased host. Cases that break out instead of returning
     * (showtopicpicker on a non-phone, showsignin without a service, showsection with an empty
     * path, or an unknown host) reach the final return false, which sends the caller to its
     * fallback. Hosts whose branch casts context to Activity need an Activity context.
     */
    private static boolean handleFlipboardScheme(String host, Context context, Uri uri, String originalUri, Intent originalIntent, boolean inApp, boolean openedFromSeneca) {
        switch (host.toLowerCase()) {
            case "openurl": {
                // The "url" query value is handed to the system as an ACTION_VIEW intent, so
                // whichever app handles that URI opens it.
                final String stringURL = uri.getQueryParameter("url");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringURL));
                context.startActivity(intent);
                return true;
            }
            case "showprofile":
                // During first launch the first-launch flow is brought to the front instead of the
                // profile.
                if (FlipboardManager.getInstance().isFirstLaunch()) {
                    Intent firstLaunchIntent = ActivityNavigator.buildFirstLaunchIntent(context);
                    firstLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(firstLaunchIntent);
                } else {
                    ActivityNavigator.openProfile((Activity) context, originalUri);
                }
                return true;
            case "showhomefeed":
                ActivityNavigator.openCoverStories(context, originalUri);
                return true;
            case "showfriendfinder":
                ActivityNavigator.openFindPeopleToFollow(context, FlipboardManager.getInstance().getCurrentUser().uid, "app_link");
                return true;
            case "showconnectsocial":
                ActivityNavigator.openHomeTiles((Activity) context, originalUri);
                return true;
            case "showverifyemail":
                // The confirm-email delay is lifted before the profile opens.
                ConfirmEmailHeaderView.bypassConfirmEmailDelay();
                ActivityNavigator.openProfile((Activity) context, originalUri);
                return true;
            case "showtoc":
                ActivityNavigator.openHomeTiles((Activity) context, originalUri);
                return true;
            case "showsignup":
                // Signup goes to the first-launch flow only during first launch and outside the
                // briefing; a pending account goes to account login, and every other case goes to
                // the launch screen.
                if (FlipboardManager.getInstance().isFirstLaunch() && !FlipboardManager.getInstance().isInBriefing()) {
                    Intent firstLaunchIntent = ActivityNavigator.buildFirstLaunchIntent(context);
                    firstLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(firstLaunchIntent);
                } else if (LoginManager.hasPendingAccount()) {
                    AccountLoginActivity.startFromBriefing(context, false, false,
                            "push_notification", new EmailField(""));
                } else {
                    ActivityNavigator.openLaunchScreen(context, originalUri);
                }
                return true;
            case "showtopicpicker":
            case "showfindpassion": {
                // On non-phone devices this breaks out and the host counts as unhandled.
                if (FlipboardManager.getInstance().isPhone()) {
                    context.startActivity(HomeCarouselActivity.createIntent(context, originalUri, new HomeCarouselActivity.NavTarget.CreateBoardTarget()));
                    return true;
                }
                break;
            }
            case "showsearch": {
                SearchPhoneActivity.start(context, uri.getQueryParameter("term"));
                return true;
            }
            case "showsignin": {
                String service = uri.getQueryParameter("service");
                // A service is required; without one the link is logged and counts as unhandled.
                if (service == null) {
                    Logger.MAIN.warn("No service launching sign in activity: uri=%s", uri);
                    break;
                }
                String subscribe = uri.getQueryParameter("subscribe");
                boolean isSubscribed = "true".equalsIgnoreCase(subscribe);

                Intent intent = new Intent(context, ServiceLoginActivity.class);
                intent.putExtra("service", service);
                String from = uri.getQueryParameter("from");
                // Without a "from" parameter, the login origin defaults to
                // "usageSocialLoginOriginUrl".
                intent.putExtra("extra_usage_login_opened_from", from == null ? "usageSocialLoginOriginUrl" : from);
                if (isSubscribed) {
                    intent.putExtra("subscribe", true);
                }

                // For one particular service opened from the end of an article, the calling detail
                // screen is finished before the login screen starts.
                if ("nytimes".equalsIgnoreCase(service) &&
                        "flipmagEndOfArticleHTML".equalsIgnoreCase(uri.getQueryParameter("from")) &&
                        context instanceof DetailActivity) {
                    ((Activity) context).finish();
                }

                String token = uri.getQueryParameter("token");
                if (token != null) {
                    intent.putExtra("extra_query_parameter_token", token);
                }
                context.startActivity(intent);
                return true;
            }
            case "showsection": {
                Logger.getLogger("urlhandler").info("Launching section from flipboard:// link: " + uri);
                Logger.log(Logger.LogLevel.DEBUG, "Handle url open section from flipboard:// link: %s", uri);
                String path = uri.getPath();
                // The path must be longer than "/". Example: path "/user/123" gives the section id
                // "user/123"; a path of "/" or "" is logged as a bad URI.
                if (path.length() > 1) {
                    String back = uri.getQueryParameter("back");
                    String remoteid = path.substring(1); // toss the leading "/"
                    String sourceURLBackup = null;
                    int sIndex;
                    // getPath returns a decoded path, so an encoded "?" can appear here. Example:
                    // "/abc?x=1" gives the id "abc", and "abc?x=1" is kept for the next-page key.
                    if ((sIndex = remoteid.indexOf('?')) != -1) { // keep the full id when a query part is attached
                        sourceURLBackup = remoteid;
                        remoteid = remoteid.substring(0, sIndex);
                    }

                    String feedType = uri.getQueryParameter("feedType");
                    Section section = FlipboardManager.getInstance().getCurrentUser().findSectionById(remoteid);
                    if (section == null) {
                        String title = null;
                        // The title for a new section comes from the intent's "section_title"
                        // extra first, then from the "title" query value.
                        if (originalIntent != null) {
                            title = originalIntent.getStringExtra("section_title");
                        }
                        if (title == null) {
                            title = uri.getQueryParameter("title");
                        }
                        section = new Section(remoteid, feedType, title, "flipboard", uri.getQueryParameter("imageURL"), "true".equals(uri.getQueryParameter("private")));
                        FlipboardManager.getInstance().getCurrentUser().addExtraSection(section);
                    }

                    // Setting the next-page key to the full id and the last refresh time to 0
                    // applies to found and new sections alike.
                    if (sourceURLBackup != null) {
                        section.setNextPageKey(sourceURLBackup);
                        section.setLastRefreshTime(0);
                    }

                    boolean launchedBySamsung = false;
                    String partnerId = null;

                    // The partner flag passed to LaunchExtrasSetter is set when one specific
                    // partner id comes with apiVersion 2. It is also set when there is no partner
                    // extra and the id contains "sstreamitem", or when "from" is
                    // "samsung_my_magazine". Any partner id records the "flipboard_data_lib"
                    // source.
                    if (originalIntent != null) {
                        partnerId = originalIntent.getStringExtra("apiPartner");
                        int apiVersion = originalIntent.getIntExtra("apiVersion", 0);
                        if (partnerId != null) {
                            if (partnerId.equalsIgnoreCase("samsung") && apiVersion == 2) {
                                launchedBySamsung = true;
                            }
                            FlipboardManager.getInstance().recordNavFrom("flipboard_data_lib");
                        } else {
                            if (remoteid.contains("sstreamitem")) {
                                launchedBySamsung = true;
                            }
                        }
                        Logger.log(Logger.LogLevel.DEBUG, "Handle url [apiVersion: %s] [apiPartner: %s]", apiVersion, partnerId);
                    }
                    if (partnerId == null) {
                        // without a partner extra, the uri may name the source
                        String from = uri.getQueryParameter("from");
                        if (from != null && from.equals("samsung_my_magazine")) {
                            FlipboardManager.getInstance().recordNavFrom("flipboard_data_lib");
                            launchedBySamsung = true;
                        }
                    }

                    // The "back" section is launched before the target section, which is told
                    // about it through the launch extras.
                    if (back != null) {
                        // Launch the back section
                        SectionLauncher.fromSectionId(back).launch(context, "single_item_back");
                    }

                    // LaunchExtrasSetter carries the caller flags, the partner flag and the back
                    // id into the section launch.
                    SectionLauncher.from(section).launch(context, originalUri, -1, false, new LaunchExtrasSetter(openedFromSeneca, launchedBySamsung, inApp, back));

                    // A section opened during first launch sets a preference flag; commit() writes
                    // it synchronously before returning.
                    if (FlipboardManager.getInstance().isFirstLaunch()) {
                        Logger.log(Logger.LogLevel.DEBUG, "Handle url: opened section but still in first launch mode");
                        SharedPreferences prefs = FlipboardManager.getInstance().getPrefs();
                        prefs.edit().putBoolean("show_firstlaunch_smartlink_message", true).commit();
                    }
                    return true;
                } else {
                    Logger.MAIN.warn("Bad flipboard URI: uri=%s", uri);
                }
                break;
            }
            case "authorize": {
                ActivityNavigator.openWebLoginAuthorization(context, uri, "app_link");
                return true;
            }
            case "addsection": {
                // Shared with external callers through the public addSectionFromUri.
                return addSectionFromUri(context, uri);
            }
            case "showlibraryitem": {
                String category = uri.getQueryParameter("category");
                String locale = uri.getQueryParameter("locale");
                String contentType = uri.getQueryParameter("contentType");
                String libraryItem = uri.getQueryParameter("itemId");
                // Whether the link counts as handled is decided by FeedSectionResolver.
                return FeedSectionResolver.openItem(context, category, locale, contentType, libraryItem);
            }
            case "showcreategroupmagazine": {
                String rootTopicId = uri.getQueryParameter("rootTopicId");
                String rootTopicTitle = uri.getQueryParameter("title");
                String sectionId = null;
                if (originalIntent != null) {
                    sectionId = originalIntent.getStringExtra("extra_origin_section_id");
                }

                // Without an origin section from the intent, cover stories are opened before the
                // magazine creation screen.
                if (sectionId == null) {
                    ActivityNavigator.openCoverStories(context, originalUri);
                }

                // 1338 is the request code for the magazine creation screen
                CreateCustomMagazineActivity.Launcher.launch((Activity) context, CreateCustomMagazineActivity.MagazineType.GroupMagazine, false, originalUri, 1338, rootTopicId, rootTopicTitle, sectionId, null, null);
                return true;
            }
            case "showcontentguide": {
                ActivityNavigator.openSlideUpScreen((Activity)context, originalUri);
                return true;
            }
            case "shownotificationsettings": {
                // Both settings pages are opened in this order: page 0, then page 1.
                ActivityNavigator.openSettingsPage(context, 0);
                ActivityNavigator.openSettingsPage(context, 1);
                return true;
            }
        }

        // Reached only through a break, meaning the host was not handled.
        return false;
    }

    /**
     * Follows the section named by the path after its leading "/", creating it from the title,
     * imageURL and private query values. The "from" value defaults to "app_link". A section the
     * user already has is not followed again, but the progress toast is still shown and true is
     * returned. An empty path returns false.
     */
    public static boolean addSectionFromUri(Context context, Uri uri) {
        Logger.getLogger("urlhandler").info("Add section from flipboard:// link: " + uri);
        String path = uri.getPath();
        if (path.length() > 1) {
            String remoteid = path.substring(1);
            Section section = FlipboardManager.getInstance().getCurrentUser().findSectionById(remoteid);
            if (section == null) {
                section = new Section(remoteid, null, uri.getQueryParameter("title"), "flipboard", uri.getQueryParameter("imageURL"), "true".equals(uri.getQueryParameter("private")));
                String from = uri.getQueryParameter("from");
                FlipboardManager.getInstance().getCurrentUser().followAuthor(section, true, true, from == null ? "app_link" : from, null, null);
            }
            // The progress toast needs a FlipboardActivity; with any other context the section is
            // still followed, just without the toast.
            if (context instanceof FlipboardActivity) {
                StatusToast.showProgressMessage(((FlipboardActivity) context), context.getResources().getString(R.string.following_title));
            }
            return true;
        } else {
            Logger.MAIN.warn("Bad flipboard URI: uri=%s", uri);
        }
        return false;
    }
}
