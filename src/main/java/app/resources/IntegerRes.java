/*
 * Declares named integer identifiers running from 2131361792 to 2131361823 in name order. Inline
 * literals are compile-time constants that javac copies into callers. rss_text_scale,
 * user_bio_max_length and user_full_name_max_length are assigned in the static block and are read
 * from this class at run time, so they cannot be used as switch case labels.
 */
package app.resources;

public final class IntegerRes {
    public static final int abc_config_activityDefaultDur = 2131361792;
    public static final int abc_config_activityShortDur = 2131361793;
    public static final int app_bar_elevation_anim_duration = 2131361794;
    public static final int bottom_sheet_slide_duration = 2131361795;
    public static final int btn_animation_short = 2131361796;
    public static final int btn_browser_transition_style_time = 2131361797;
    public static final int btn_lb_card_activated_animation_duration = 2131361798;
    public static final int btn_lb_card_selected_animation_delay = 2131361799;
    public static final int btn_lb_card_selected_animation_duration = 2131361800;
    public static final int cancel_button_image_alpha = 2131361801;
    public static final int config_tooltipAnimTime = 2131361802;
    public static final int design_snackbar_text_max_lines = 2131361803;
    public static final int design_tab_indicator_anim_duration_ms = 2131361804;
    public static final int google_play_services_version = 2131361805;
    public static final int hide_password_duration = 2131361806;
    public static final int hs__chat_max_lines = 2131361807;
    public static final int hs__conversation_detail_lines = 2131361808;
    public static final int hs__faqs_list_item_max_lines = 2131361809;
    public static final int hs__issue_description_max_lines = 2131361810;
    public static final int hs__issue_description_min_chars = 2131361811;
    public static final int hs_animation_duration = 2131361812;
    public static final int mirror_scale = 2131361813;
    public static final int mtrl_btn_anim_delay_ms = 2131361814;
    public static final int mtrl_btn_anim_duration_ms = 2131361815;
    public static final int mtrl_chip_anim_duration = 2131361816;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131361817;
    /**
     * Declared without a value; the static block gives it 2131361818, the slot between
     * mtrl_tab_indicator_anim_duration_ms and scalable_video_surface_type.
     */
    public static final int rss_text_scale;
    public static final int scalable_video_surface_type = 2131361819;
    public static final int show_password_duration = 2131361820;
    public static final int status_bar_notification_info_maxnum = 2131361821;
    /**
     * This field and the next take the last two ids, 2131361822 and 2131361823, after
     * status_bar_notification_info_maxnum at 2131361821.
     */
    public static final int user_bio_max_length;
    public static final int user_full_name_max_length;

    static {
        rss_text_scale = 2131361818;
        user_bio_max_length = 2131361822;
        user_full_name_max_length = 2131361823;
    }
}
