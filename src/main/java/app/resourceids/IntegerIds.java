/*
 * Holds sixteen named int constants whose values rise from 2131361792 to 2131361821 in declaration
 * order, with gaps. Each is a static final int set from a literal, so javac copies the number into
 * every class that reads it, and a changed value reaches those classes only after they are
 * recompiled.
 */
package app.resourceids;

public final class IntegerIds {
    
    public static final int abc_config_activityDefaultDur = 2131361792;
    
    public static final int abc_config_activityShortDur = 2131361793;
    
    public static final int app_bar_elevation_anim_duration = 2131361794;
    
    public static final int bottom_sheet_slide_duration = 2131361795;
    
    public static final int cancel_button_image_alpha = 2131361801;
    
    public static final int config_tooltipAnimTime = 2131361802;
    
    public static final int design_snackbar_text_max_lines = 2131361803;
    
    public static final int hide_password_duration = 2131361806;
    
    public static final int hs__chat_max_lines = 2131361807;
    
    public static final int hs__conversation_detail_lines = 2131361808;
    
    public static final int hs__faqs_list_item_max_lines = 2131361809;
    
    public static final int hs__issue_description_max_lines = 2131361810;
    
    /**
     * Despite the name, the field itself holds 2131361811; using it directly as a count would give
     * that number.
     */
    public static final int hs__issue_description_min_chars = 2131361811;
    
    public static final int hs_animation_duration = 2131361812;
    
    public static final int show_password_duration = 2131361820;
    
    public static final int status_bar_notification_info_maxnum = 2131361821;
}
