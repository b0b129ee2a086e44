/*
 * Declares named integer identifiers from 2131558400 to 2131558411 in name order. Only
 * debug_options and the three hs__ fields are inline compile-time constants. The other eight are
 * assigned in the static block and are read at run time.
 */
package app.resources;

public final class MenuRes {
    public static final int activity_manage_blocked_users;
    public static final int contributors;
    public static final int debug_json_options;
    public static final int debug_options = 2131558403;
    public static final int dfp_debug_menu;
    public static final int hs__campaign_list_item_menu = 2131558405;
    public static final int hs__campaign_list_menu = 2131558406;
    public static final int hs__support_fragment = 2131558407;
    public static final int requests_log;
    public static final int section_screen;
    public static final int social_actions;
    public static final int url_actions;

    static {
        activity_manage_blocked_users = 2131558400;
        contributors = 2131558401;
        debug_json_options = 2131558402;
        dfp_debug_menu = 2131558404;
        requests_log = 2131558408;
        section_screen = 2131558409;
        social_actions = 2131558410;
        url_actions = 2131558411;
    }
}
