/*
 * Declares named integer identifiers numbered 2131034112 to 2131034123 in name order. is_tablet,
 * is_tablet_large and pref_disable_ad_budgeting_default are set in the static block, so they are
 * not compile-time constants.
 */
package app.resources;

public final class BoolRes {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    /**
     * Same value as BottomSheetFlags.bottomsheet_is_tablet.
     */
    public static final int bottomsheet_is_tablet = 2131034115;
    public static final int is_dual_pane = 2131034116;
    public static final int is_screen_large = 2131034117;
    public static final int is_tablet;
    public static final int is_tablet_large;
    public static final int mtrl_btn_textappearance_all_caps = 2131034120;
    public static final int pref_disable_ad_budgeting_default;
    public static final int sb__is_phone = 2131034122;
    public static final int sb__is_swipeable = 2131034123;

    static {
        is_tablet = 2131034118;
        is_tablet_large = 2131034119;
        pref_disable_ad_budgeting_default = 2131034121;
    }
}
