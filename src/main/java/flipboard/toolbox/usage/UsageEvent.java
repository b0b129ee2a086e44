/*
 * Builds analytics events and reuses them through a RecycleBin pool. create takes a pooled
 * instance, or builds a new one with fresh Properties and an empty data map, then sets action,
 * category and product type. Callers add entries with the chainable set methods and pass the event
 * to the shared UsageManager through submit. recycle puts events back in the pool, and
 * onRemoveFromBin clears the data, re-runs Properties.init and clears the Firebase flag before an
 * instance is reused. The manager comes lazily from the getUsageManager factory, which has to be
 * assigned before the first create, submit or reuse.
 */
package flipboard.toolbox.usage;

import android.support.v4.util.ArrayMap;

import app.util.RecycleBin;

import kotlin.jvm.functions.Function0;

import java.util.List;

/**
 * Client-side analytics data.
 */
public class UsageEvent implements RecycleBin.Recyclable {
    // use UsageEvent.create
    @Deprecated
    private UsageEvent() {}

    /**
     * Invoked at most once, on the first manager lookup while sharedUsageManager is null; if it is
     * still unassigned at that point, invoke on null throws NullPointerException.
     */
    public static Function0<UsageManager> getUsageManager;
    /**
     * Public and writable: a manager assigned here directly is returned as is and the factory is
     * skipped, while setting it back to null makes the next lookup call the factory again.
     */
    public static UsageManager sharedUsageManager;
    /**
     * Synchronized so that concurrent first callers run the factory only once and all of them get
     * the same cached manager.
     */
    private static synchronized UsageManager getUsageManager() {
        if (sharedUsageManager == null) {
            sharedUsageManager = getUsageManager.invoke();
        }
        return sharedUsageManager;
    }

    public UsageEvent.EventAction event_action;
    public UsageEvent.EventCategory event_category;
    public Properties properties;
    public UsageEvent.ProductType prod_type;
    /**
     * Created once per instance and cleared, not replaced, when the instance is reused, so other
     * code should not hold on to this map after the event is recycled.
     */
    public ArrayMap<String, Object> event_data;
    /**
     * Package-private and false on a new instance; onRemoveFromBin sets it back to false so a
     * reused event does not carry over a previous setting.
     */
    boolean alsoSendToFirebase;

    public static final String NAV_FROM_BIXBY_HOME_FIRST_LAUNCH = "bixby_home_first_launch";
    public static final String NAV_FROM_BIXBY_VIEW_MORE = "bixby_view_more";
    public static final String NAV_FROM_BIXBY_FLIPBOARD_LOGO = "bixby_flipboard_logo";
    public static final String NAV_FROM_BIXBY_HOME_CUSTOMIZE = "bixby_home_customize";
    public static final String NAV_FROM_ADVERTISEMENT = "advertisement";
    public static final String NAV_FROM_ABOUT = "about";
    public static final String NAV_FROM_APP_ICON = "app_icon";
    public static final String NAV_FROM_APP_LINK = "app_link";
    public static final String NAV_FROM_AVATAR = "avatar";
    public static final String NAV_FROM_BACKGROUND = "background";
    public static final String NAV_FROM_BIG_CAPTION = "big_caption";
    public static final String NAV_FROM_BOARDS = "boards";
    public static final String NAV_FROM_BOTTOM_NAV = "bottom_nav";
    public static final String NAV_FROM_BRIEFING = "briefing";
    public static final String NAV_FROM_BRIEFING_COVER = "briefing_cover";
    public static final String NAV_FROM_BRIEFING_DEFAULT = "briefing_default";
    public static final String NAV_FROM_BRIEFING_LAYOUT = "briefing_layout";
    public static final String NAV_FROM_BRIEFING_MUTE = "briefing_mute";
    public static final String NAV_FROM_BRIEFING_PROFILE = "briefing_profile";
    public static final String NAV_FROM_BRIEFING_PUSH_NOTIFICATION = "briefing_push_notification";
    public static final String NAV_FROM_BRIEFING_READ_MORE = "briefing_read_more";
    public static final String NAV_FROM_BRIEFING_SEARCH = "briefing_search";
    public static final String NAV_FROM_BRIEFING_SECTION_LINK = "briefing_section_link";
    public static final String NAV_FROM_BRIEFING_SIGNIN = "briefing_sign_in";
    public static final String NAV_FROM_BRIEFING_SIGNUP = "briefing_sign_up";
    public static final String NAV_FROM_BRIEFING_TOC = "briefing_toc";
    public static final String NAV_FROM_BRIEFING_TOPIC_CARD = "briefing_topic_card";
    public static final String NAV_FROM_BRIEFING_TOPIC_TAG = "briefing_topic_tag";
    public static final String NAV_FROM_BRIEFING_TOP_STORIES = "briefing_top_stories";
    public static final String NAV_FROM_COMPLETE_PROFILE_MODAL = "complete_profile_modal";
    public static final String NAV_FROM_COMPOSE = "compose";
    public static final String NAV_FROM_CONTINUE = "continue";
    public static final String NAV_FROM_CONTRIBUTOR_LIST = "contributor_list";
    public static final String NAV_FROM_DEFAULT_TOC = "default_toc";
    public static final String NAV_FROM_DETAIL = "detail";
    public static final String NAV_FROM_DETAIL_BUTTON = "detail_button";
    public static final String NAV_FROM_DETAIL_PAGE_FLIP = "detail_page_flip";
    public static final String NAV_FROM_EDITORIAL_CAROUSEL = "editorial_carousel";
    public static final String NAV_FROM_EDITORIAL_CAROUSEL_HEADER = "editorial_carousel_header";
    public static final String NAV_FROM_EDIT_HOME = "edit_home";
    public static final String NAV_FROM_EMAIL = "email";
    public static final String NAV_FROM_FIND_FRIENDS_CONTACTS = "find_friends_contacts";
    public static final String NAV_FROM_FIND_FRIENDS_FACEBOOK = "find_friends_facebook";
    public static final String NAV_FROM_FIND_FRIENDS_FLIPBOARD = "find_friends_flipboard";
    public static final String NAV_FROM_FIND_FRIENDS_TWITTER = "find_friends_twitter";
    public static final String NAV_FROM_FIND_FRIENDS_WEIBO = "find_friends_weibo";
    public static final String NAV_FROM_FIND_FRIENDS = "find_friends";
    public static final String NAV_FROM_FIND_YOUR_PASSION = "find_your_passion";
    public static final String NAV_FROM_FIRSTLAUNCH = "firstlaunch";
    public static final String NAV_FROM_GROUP = "group";
    /**
     * The same text appears as constants in EventDataType and MethodEventData; those are distinct
     * enum types, so they only match this string through their names.
     */
    public static final String NAV_FROM_GROUP_MAGAZINE_ACCEPT_INVITE = "group_magazine_invite_accept";
    public static final String NAV_FROM_GROUP_MAGAZINE_NOT_NOW = "group_magazine_not_now";
    public static final String NAV_FROM_GROUP_MEMBER_LIST = "group_member_list";
    public static final String NAV_FROM_INVITE = "invite";
    public static final String NAV_FROM_LAYOUT = "layout";
    public static final String NAV_FROM_LAYOUT_BUTTON = "layout_button";
    public static final String NAV_FROM_LAYOUT_VIDEO_INDICATOR = "layout_video_indicator";
    public static final String NAV_FROM_LAYOUT_ITEM = "layout_item";
    public static final String NAV_FROM_LAYOUT_OVERFLOW = "layout_overflow";
    public static final String NAV_FROM_MAGAZINE_CONTRIBUTORS = "magazine_contributors";
    public static final String NAV_FROM_MAGAZINE_CREATE = "magazine_create";
    public static final String NAV_FROM_MAGAZINE_COVER = "magazine_cover";
    public static final String NAV_FROM_MAGAZINE_MENU = "magazine_menu";
    public static final String NAV_FROM_MAGAZINE_VIEW = "magazine_view";
    public static final String NAV_FROM_MAIN_SEARCH = "main_search";
    public static final String NAV_FROM_MEDIA_NOTIFICATION = "media_notification";
    public static final String NAV_FROM_NOTIFICATION_LIST = "notification_list";
    public static final String NAV_FROM_NOTIFICATION = "notification";
    public static final String NAV_FROM_OTHER_APP = "other_app";
    public static final String NAV_FROM_PACKAGE_AUTHOR = "package_author";
    public static final String NAV_FROM_FAST_SECTION_SWITCHER = "fast_section_switcher";
    public static final String NAV_FROM_PAGEBOX = "pagebox";
    public static final String NAV_FROM_PROFILE_POPUP = "profile_popup";
    public static final String NAV_FROM_PROFILE = "profile";
    public static final String NAV_FROM_PUSH_NOTIFICATION = "push_notification";
    public static final String NAV_FROM_REMINDER_NOTIFICATION = "reminder_notification";
    public static final String NAV_FROM_SECTION_ITEM = "section_item";
    /**
     * Unlike the other values this one is camelCase, so anything comparing against it must use
     * exactly "sectionLink".
     */
    public static final String NAV_FROM_SECTIONLINK = "sectionLink";
    public static final String NAV_FROM_SETTINGS = "settings";
    public static final String NAV_FROM_SHORTCUT_ACTION = "shortcut_action";
    public static final String NAV_FROM_SIGNIN = "signin";
    public static final String NAV_FROM_SIGNUP = "signup";
    public static final String NAV_FROM_SIMPLE_CONTENT_GUIDE = "simple_content_guide";
    public static final String NAV_FROM_SOCIAL_LOGIN = "social_login";
    public static final String NAV_FROM_SPOTLIGHT = "spotlight";
    public static final String NAV_FROM_SSTREAM_DEFAULT = "sstream_default";
    public static final String NAV_FROM_SSTREAM = "sstream";
    public static final String NAV_FROM_STARTUP = "startup";
    public static final String NAV_FROM_STORY_BOARD = "story_board";
    public static final String NAV_FROM_SWIPE_RIGHT = "swipe_right";
    public static final String NAV_FROM_TOC_PEOPLE = "toc_people";
    public static final String NAV_FROM_TOC_TOPICS = "toc_topics";
    public static final String NAV_FROM_TOC = "toc";
    public static final String NAV_FROM_TOPIC_PICKER = "topic_picker";
    public static final String NAV_FROM_SUBTOPIC_PICKER = "subtopic_picker";
    public static final String NAV_FROM_TRENDING_SEARCH = "trending_search";
    public static final String NAV_FROM_TYPEAHEAD_SEARCH = "typeahead_search";
    public static final String NAV_FROM_WIDGET = "widget";
    public static final String NAV_FROM_EXTERNAL_LINK = "external_link";
    public static final String NAV_FROM_FACEBOOK_APP = "facebook_app";
    public static final String NAV_FROM_UNKNOWN = "unknown";
    public static final String NAV_FROM_RECENT_SEARCH = "recent_search";
    public static final String NAV_FROM_FOLLOWERS_LIST = "followers_list";
    public static final String NAV_FROM_FRANCHISE_MORE = "franchise_more";
    public static final String NAV_FROM_FRANCHISE_OPT_OUT = "franchise_opt_out";
    public static final String NAV_FROM_FOLLOW_DISCOVERY = "follow_discovery";
    public static final String NAV_FROM_FOLLOW_BUTTON = "follow_button";
    public static final String NAV_FROM_TOPIC_TAG = "topic_tag";
    public static final String NAV_FROM_HOME_CAROUSEL = "home_carousel";
    public static final String NAV_FROM_SOCIAL_CARD_VIEW = "social_card_view";
    public static final String NAV_FROM_ENDCARD = "endcard";
    public static final String NAV_FROM_SYSTEM_SETTINGS = "system_settings";
    public static final String NAV_FROM_JOIN_GROUP_PROMPT = "join_group_prompt";
    public static final String NAV_FROM_SOCIAL_CARD = "social_card";
    public static final String NAV_FROM_FLIPBOARD_DATA_LIB = "flipboard_data_lib";
    public static final String NAV_FROM_PARTNER_END_CARD = "partner_end_card";
    public static final String NAV_FROM_FLIP_UI = "flip_ui";
    public static final String NAV_FROM_FLIP_FEED = "flip_feed";
    public static final String NAV_FROM_FLIP_COMPOSE = "flip_compose";

    /**
     * This has the same value as NAV_FROM_EMAIL, so a stored "email" alone does not show which of
     * the two constants produced it.
     */
    public static final String SOURCE_EMAIL = "email";
    public static final String SOURCE_NOTIFICATION = "pushNotification";
    public static final String SOURCE_SINGLE_ITEM_BACK = "single_item_back";

    public enum SourceData {
        id,
        original_id,
        original_service_id,
        service_id
    }

    /**
     * Takes the product type from the shared manager, which forces the manager to be resolved
     * before any pooled instance is taken.
     */
    public static UsageEvent create(UsageEvent.EventAction action, UsageEvent.EventCategory category) {
        return UsageEvent.create(action, category, getUsageManager().getProductType());
    }

    /**
     * A single pool shared by every create and recycle call; UsageEvent.class is the only key used
     * with it here.
     */
    private static final RecycleBin<Class> recycleBin = new RecycleBin<>(1, 15);
    /**
     * A null result from the pool leads to a fresh instance with its own Properties and data map;
     * a reused instance relies on onRemoveFromBin for those. Both paths then overwrite action,
     * category and product type, so none of those three values survives from an earlier use.
     */
    public static UsageEvent create(UsageEvent.EventAction action, UsageEvent.EventCategory category, ProductType prodType) {
        UsageEvent usageEvent = recycleBin.takeFromBin(UsageEvent.class, UsageEvent.class);
        if (usageEvent == null) {
            usageEvent = new UsageEvent();
            usageEvent.properties = new Properties(getUsageManager());
            usageEvent.event_data = new ArrayMap<String, Object>();
        }
        usageEvent.event_action = action;
        usageEvent.event_category = category;
        usageEvent.prod_type = prodType;
        return usageEvent;
    }

    /**
     * Nothing is cleared when an event enters the pool; its data and properties stay as they were
     * until it is taken out again.
     */
    @Override
    public void onAddToBin(RecycleBin recycleBin) {
    }

    /**
     * Each listed event goes back into the pool, where create can hand it to another caller, so
     * callers should stop using these events after this call. An empty list does nothing, and a
     * null list throws NullPointerException in the loop.
     */
    public static void recycle(List<UsageEvent> usageEvents) {
        for (UsageEvent usageEvent : usageEvents) {
            recycleBin.addToBin(UsageEvent.class, usageEvent);
        }
    }

    /**
     * Brings a reused instance back to the state create gives a new one. It keeps an existing map
     * and Properties, clearing the map and re-running init so time, session, locale and the other
     * manager values are current, and only builds them when they are missing. The OS and device
     * fields set by the Properties constructor are kept, since init leaves them alone.
     */
    @Override
    public void onRemoveFromBin(RecycleBin recycleBin) {
        if (event_data != null) {
            event_data.clear();
        } else {
            event_data = new ArrayMap<String, Object>();
        }
        if (properties != null) {
            // Needs the shared manager, so taking an event from the pool fails the same way create
            // does while the factory is unassigned.
            properties.init(getUsageManager());
        } else {
            properties = new Properties(getUsageManager());
        }
        alsoSendToFirebase = false;
    }

    // a null value removes the entry
    public UsageEvent set(String dataType, Object data) {
        // A null key is ignored and the call still returns this. For example, set("a", 1).set("a",
        // null) leaves no "a" entry, and putting the same key again replaces its value.
        if (dataType != null) {
            if (data == null) {
                event_data.remove(dataType);
            } else {
                event_data.put(dataType, data);
            }
        }
        return this;
    }

    /**
     * The key is the enum constant's toString, which for these enums is the declared name, so
     * CommonEventData.nav_from is stored as "nav_from". Unlike the String overload, a null
     * dataType throws NullPointerException.
     */
    public UsageEvent set(CommonEventData dataType, Object data) {
        return set(dataType.toString(), data);
    }

    /**
     * Submits with logEvent set to false.
     */
    public void submit() {
        submit(false);
    }

    /**
     * Passes this event and the flag to the shared manager; recycling the event afterwards is not
     * done here.
     */
    public void submit(boolean logEvent) {
        getUsageManager().submit(this, logEvent);
    }

    public enum ProductType {
        android, //for regular android components
        briefing_plus, //for briefing
        notification, //for notifications shown from flipboard
        seneca
    }

    /**
     * Through set(CommonEventData, Object), each constant's name becomes an event_data key.
     */
    public enum CommonEventData {
        ad_id,
        ad_type,
        ads_tracking_id, //ads id for client side instrumentation
        display_style,
        duration,
        flip_count,
        item_density_override,
        item_id,
        item_partner_id,
        item_sponsored_campaign,
        item_type,
        item_why,
        lat,
        layout_time_spent,
        limit_ads_tracking, //ads id opt in for client side instrumentation
        lon,
        magazine_category,
        magazine_id,
        magazine_list,
        magazine_name,
        magazine_settings,
        magazine_type,
        method,
        nav_from,
        /**
         * num_items and number_items are separate keys, so a value stored under one is not seen
         * under the other.
         */
        num_items,
        number_items,
        page_num,
        partner_id,
        partner_paywall_access_level,
        partner_paywall_status,
        referring_section_id,
        search_term,
        section_id,
        server_properties,
        source,
        stream_id,
        success,
        top_result_offered,
        top_result_selected,
        tap_count,
        target_id,
        target_index,
        time_spent,
        type,
        url,
        view_count,
    }

    /**
     * Stored in event_action by create; create does not check whether an action goes with the
     * category passed alongside it.
     */
    public enum EventAction {
        accept_contributor_invite,
        activated,
        ad_screen_size,
        add_to_cart,
        ad_placement,
        article_sent,
        associate_board,
        block,
        click,
        click_notification,
        comment,
        compose,
        connect_find_friends,
        crash_report, //deliver crash report to server
        create,
        disable_notifications,
        display,
        display_error, //error screen is displayed
        display_item,
        display_page,
        edit,
        edit_home,
        enable_notifications,
        end_of_feed,
        enter,
        enter_bar,
        enter_signin,
        enter_signup,
        exit,
        exit_signin,
        exit_signup,
        favorite,
        flap_timer, //flap animation triggered
        flip,
        follow,
        follow_all_find_friends,
        hint, //hint displayed
        hint_dismiss,
        hint_tap,
        init,
        install_attribution,
        interact,
        invite_contributor,
        join_group,
        leave_group,
        like,
        login,
        long_click,
        mute,
        navigate,
        network_usage,
        open_flipboard,
        open_helpshift_chat,
        pagebox_display,
        pagebox_tap,
        playback,
        preload_article_data,
        push_message,
        read_later,
        receive,
        receive_contributor_invite,
        reload,
        remove_flipboard_icon,
        report,
        save_image,
        schedule_notification,
        share,
        share_image_data,
        show_find_friends,
        show_hidden_comment,
        show_less,
        show_user_profile,
        social_card_view,
        subscribe,
        swipe,
        system_notification,
        tap,
        tap_action,
        tap_adds,
        tap_create,
        tap_fast_section_switcher,
        tap_edit,
        tap_fetch_for_offline,
        tap_flip,
        tap_followers,
        tap_following,
        tap_groups,
        tap_invite_contributor,
        tap_item_overflow,
        tap_likes,
        tap_magazines,
        tap_mute_site,
        tap_overflow,
        tap_report,
        tap_save,
        tap_share,
        tap_show_less,
        tap_view_on_web,
        timing, // network speed
        toggle_on,
        trigger_notification,
        unfavorite,
        unfollow,
        unlike,
        unsubscribe,
        use_preloaded_data,
        view_cart,
        viewed,
        vote_comment,
    }

    /**
     * Stored in event_category by create, which accepts any pairing with an EventAction.
     */
    public enum EventCategory {
        app,
        alert,
        email,
        firstlaunch,
        general,
        item,
        magazine,
        partner,
        profile,
        push_message,
        search,
        section,
        social,
        system_notification,
        toc,
        widget
    }

    public enum InviteTarget {
        email;
    }

    /**
     * These constants are values to store in event_data; set does not tie any of these enums to a
     * particular key.
     */
    public enum EventDataType {
        add_another_magazine,
        add_to_home,
        category_selector,
        change_cover,
        connect,
        create_account,
        curation_edu,
        delete,
        edit_privacy,
        edit_title_description,
        edit_sources,
        empty_token,
        group_magazine_invite_accept,
        no_network, //user attempted to fetch items when not connected to the network
        personalize,
        private_mag, //user creates private magazine.
        public_mag, //user creates public magazine.
        remove_from_home,
        user_cancelled,
        user_cancelled_smartlock, //user cancelled smartlock dialog
    }

    public enum EventDataMethod {
        with_caption,
        without_caption,
    }

    /**
     * group_magazine_invite_accept and personalize also appear in EventDataType; they are separate
     * enum constants, so equality checks between the two types fail even though the names match.
     */
    public enum MethodEventData {
        anonymous_user,
        existing_user,
        content_guide,
        cover,
        favorites_full,
        group_magazine_invite_accept,
        home_carousel,
        long_press,
        magazine_view,
        new_user,
        overflow_menu,
        personalize,
        unknown,
    }
}
