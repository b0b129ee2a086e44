/*
 * Maps 329 names to distinct int values from 2131296256 to 2131297802, declared in ASCII name
 * order so that each value is larger than the one above it. The class has no state and no methods;
 * code elsewhere only reads the fields by name. Because every field is a static final int set from
 * a literal, javac copies the number into each class that uses it, and such a read does not even
 * initialize this class. A changed value therefore reaches callers only after they are recompiled.
 */
package app.resourceids;

/**
 * Declared final so it cannot be subclassed; with no constructor written, Java still supplies a
 * public no-argument one, though an instance would hold nothing because every field is static.
 */
public final class ViewIds {
    
    /**
     * ALT through SYM form an unbroken run from 2131296256 to 2131296261; uppercase letters sort
     * before lowercase in ASCII, which is why these six head the file ahead of action0.
     */
    public static final int ALT = 2131296256;
    
    public static final int CTRL = 2131296257;
    
    public static final int FUNCTION = 2131296258;
    
    public static final int META = 2131296259;
    
    public static final int SHIFT = 2131296260;
    
    public static final int SYM = 2131296261;
    
    /**
     * The values jump from 2131296261 to 2131296297 here, a gap of 36, so in general no id in this
     * class can be found by adding one to its neighbour.
     */
    public static final int action0 = 2131296297;
    
    /**
     * action0 and action1_button to action4_button are five consecutive values, 2131296297 to
     * 2131296301, so action0 + 2 happens to equal action2_button; such arithmetic holds only while
     * this run stays unbroken.
     */
    public static final int action1_button = 2131296298;
    
    public static final int action2_button = 2131296299;
    
    public static final int action3_button = 2131296300;
    
    public static final int action4_button = 2131296301;
    
    /**
     * These are constant expressions, so they can serve as case labels in a switch; since their
     * values are distinct in this file, a switch over any subset of them compiles without
     * duplicate-label errors.
     */
    public static final int action_bar = 2131296302;
    
    public static final int action_bar_activity_content = 2131296303;
    
    public static final int action_bar_container = 2131296304;
    
    public static final int action_bar_root = 2131296305;
    
    public static final int action_bar_spinner = 2131296306;
    
    public static final int action_bar_subtitle = 2131296307;
    
    public static final int action_bar_title = 2131296308;
    
    public static final int action_container = 2131296309;
    
    public static final int action_context_bar = 2131296310;
    
    public static final int action_divider = 2131296311;
    
    public static final int action_image = 2131296312;
    
    /**
     * Another gap: action_image ends at 2131296312 and this field starts at 2131296317, five
     * higher.
     */
    public static final int action_menu_divider = 2131296317;
    
    public static final int action_menu_presenter = 2131296318;
    
    public static final int action_mode_bar = 2131296319;
    
    public static final int action_mode_bar_stub = 2131296320;
    
    public static final int action_mode_close_button = 2131296321;
    
    public static final int action_text = 2131296322;
    
    /**
     * Ordering is by character code, not by word: action_text sorts before actions because '_'
     * (95) is below 's' (115), and the values follow suit, 2131296322 then 2131296328.
     */
    public static final int actions = 2131296328;
    
    public static final int activity_chooser_view_content = 2131296331;
    
    public static final int add = 2131296338;
    
    public static final int additional_feedback = 2131296339;
    
    public static final int admin_attach_screenshot_button = 2131296342;
    
    public static final int admin_attachment_imageview = 2131296343;
    
    public static final int admin_attachment_request_text = 2131296344;
    
    public static final int admin_date_text = 2131296345;
    
    public static final int admin_message = 2131296346;
    
    public static final int admin_message_container = 2131296347;
    
    public static final int admin_message_text = 2131296348;
    
    public static final int agent_typing_container = 2131296349;
    
    public static final int agent_typing_indicator = 2131296350;
    
    /**
     * Names here mix camelCase, snake_case and upper case; Java identifiers are case-sensitive, so
     * alertTitle and title are unrelated fields with values 2131296353 and 2131297618.
     */
    public static final int alertTitle = 2131296353;
    
    public static final int all = 2131296354;
    
    public static final int always = 2131296355;
    
    public static final int async = 2131296364;
    
    public static final int attachment_date = 2131296365;
    
    public static final int attachment_file_name = 2131296366;
    
    public static final int attachment_file_size = 2131296367;
    
    public static final int attachment_icon = 2131296368;
    
    /**
     * auto, at 2131296393, sits 25 above attachment_icon at 2131296368, one of several gaps in
     * this part of the file.
     */
    public static final int auto = 2131296393;
    
    public static final int beginning = 2131296422;
    
    public static final int blocking = 2131296424;
    
    public static final int bottom = 2131296436;
    
    public static final int buttonPanel = 2131296470;
    
    public static final int button_containers = 2131296474;
    
    public static final int button_retry = 2131296477;
    
    public static final int buttons_separator = 2131296480;
    
    /**
     * campaign_body through cancel_action take ten consecutive values, 2131296482 to 2131296491.
     */
    public static final int campaign_body = 2131296482;
    
    public static final int campaign_cover_image = 2131296483;
    
    public static final int campaign_cover_image_container = 2131296484;
    
    public static final int campaign_cover_image_progress = 2131296485;
    
    public static final int campaign_detail_view_container = 2131296486;
    
    public static final int campaign_icon = 2131296487;
    
    public static final int campaign_time = 2131296488;
    
    public static final int campaign_title = 2131296489;
    
    public static final int campaigns_fragment_container = 2131296490;
    
    public static final int cancel_action = 2131296491;
    
    public static final int center = 2131296501;
    
    public static final int center_horizontal = 2131296502;
    
    public static final int center_vertical = 2131296503;
    
    public static final int change = 2131296504;
    
    public static final int checkbox = 2131296505;
    
    public static final int chronometer = 2131296510;
    
    public static final int clip_horizontal = 2131296512;
    
    public static final int clip_vertical = 2131296513;
    
    public static final int collapseActionView = 2131296515;
    
    /**
     * The widest gap up to this point: collapseActionView at 2131296515 is followed by this field
     * at 2131296588, 73 higher.
     */
    public static final int contact_us_button = 2131296588;
    
    public static final int contact_us_hint_text = 2131296589;
    
    public static final int contact_us_view = 2131296590;
    
    public static final int container = 2131296591;
    
    public static final int contentPanel = 2131296593;
    
    public static final int coordinator = 2131296597;
    
    /**
     * The five csat_ fields are consecutive, 2131296608 to 2131296612, and each is a different id
     * even though all share one prefix.
     */
    public static final int csat_dislike_msg = 2131296608;
    
    public static final int csat_like_msg = 2131296609;
    
    public static final int csat_message = 2131296610;
    
    public static final int csat_msg_container = 2131296611;
    
    public static final int csat_view_layout = 2131296612;
    
    public static final int custom = 2131296619;
    
    public static final int customPanel = 2131296620;
    
    public static final int date = 2131296622;
    
    public static final int decor_content_parent = 2131296642;
    
    public static final int default_activity_button = 2131296643;
    
    public static final int delete_campaign = 2131296644;
    
    public static final int design_bottom_sheet = 2131296646;
    
    public static final int design_menu_item_action_area = 2131296647;
    
    public static final int design_menu_item_action_area_stub = 2131296648;
    
    public static final int design_menu_item_text = 2131296649;
    
    public static final int design_navigation_view = 2131296650;
    
    /**
     * detail_fragment_container and details_fragment_container differ by one letter and hold
     * 2131296652 and 2131296653; both compile wherever an int is expected, so picking the wrong
     * one is not caught by the compiler.
     */
    public static final int detail_fragment_container = 2131296652;
    
    public static final int details_fragment_container = 2131296653;
    
    public static final int disableHome = 2131296658;
    
    public static final int divider = 2131296660;
    
    public static final int download_attachment_progressbar = 2131296662;
    
    public static final int download_button = 2131296663;
    
    public static final int download_button_ring = 2131296664;
    
    public static final int download_icon = 2131296665;
    
    public static final int download_progressbar_container = 2131296666;
    
    public static final int edit_query = 2131296668;
    
    /**
     * end and end_padder are adjacent values, 2131296694 and 2131296695.
     */
    public static final int end = 2131296694;
    
    public static final int end_padder = 2131296695;
    
    public static final int enterAlways = 2131296696;
    
    public static final int enterAlwaysCollapsed = 2131296697;
    
    public static final int exitUntilCollapsed = 2131296699;
    
    public static final int expand_activities_button = 2131296722;
    
    public static final int expanded_menu = 2131296723;
    
    public static final int expired_campaign_message = 2131296724;
    
    public static final int expired_campaign_placeholder_image = 2131296725;
    
    public static final int expired_message_container = 2131296726;
    
    public static final int faq_content_view = 2131296730;
    
    public static final int faq_fragment_container = 2131296731;
    
    public static final int fill = 2131296750;
    
    public static final int fill_horizontal = 2131296751;
    
    public static final int fill_vertical = 2131296752;
    
    public static final int fixed = 2131296775;
    
    public static final int flow_fragment_container = 2131296802;
    
    public static final int flow_list = 2131296803;
    
    public static final int footer_message = 2131296820;
    
    public static final int forever = 2131296821;
    
    public static final int ghost_view = 2131296828;
    
    /**
     * helpful_button (2131296847) and unhelpful_button (2131297699) lie far apart because ordering
     * is by first letter, so related names need not have nearby values.
     */
    public static final int helpful_button = 2131296847;
    
    public static final int home = 2131296850;
    
    public static final int homeAsUp = 2131296851;
    
    /**
     * From hs__action_done to icon the values run unbroken from 2131296860 to 2131296885, 26
     * fields in all.
     */
    public static final int hs__action_done = 2131296860;
    
    public static final int hs__attach_screenshot = 2131296861;
    
    public static final int hs__campaign_expired_view_stub = 2131296862;
    
    public static final int hs__confirmation = 2131296863;
    
    public static final int hs__contact_us = 2131296864;
    
    /**
     * conversationDetail and conversationDetailWrapper sort before conversation_icon since 'D'
     * (68) is below '_' (95); their values 2131296865, 2131296866 and 2131296867 follow the same
     * order.
     */
    public static final int hs__conversationDetail = 2131296865;
    
    public static final int hs__conversationDetailWrapper = 2131296866;
    
    public static final int hs__conversation_icon = 2131296867;
    
    public static final int hs__conversation_information = 2131296868;
    
    public static final int hs__csat_option = 2131296869;
    
    public static final int hs__email = 2131296870;
    
    public static final int hs__emailWrapper = 2131296871;
    
    public static final int hs__messageText = 2131296872;
    
    public static final int hs__messagesList = 2131296873;
    
    public static final int hs__new_conversation = 2131296874;
    
    public static final int hs__new_conversation_btn = 2131296875;
    
    public static final int hs__notification_badge = 2131296876;
    
    public static final int hs__notification_badge_padding = 2131296877;
    
    public static final int hs__screenshot = 2131296878;
    
    public static final int hs__search = 2131296879;
    
    public static final int hs__sendMessageBtn = 2131296880;
    
    public static final int hs__start_new_conversation = 2131296881;
    
    public static final int hs__username = 2131296882;
    
    public static final int hs__usernameWrapper = 2131296883;
    
    /**
     * hs_logo has one underscore after hs while the fields above have two; the compiler treats
     * hs_logo and every hs__ name as wholly separate identifiers.
     */
    public static final int hs_logo = 2131296884;
    
    public static final int icon = 2131296885;
    
    public static final int icon_container = 2131296891;
    
    public static final int icon_group = 2131296892;
    
    public static final int ifRoom = 2131296894;
    
    public static final int image = 2131296895;
    
    public static final int imageview_container = 2131296898;
    
    public static final int inbox_fragment_container = 2131296899;
    
    public static final int inbox_list = 2131296900;
    
    public static final int info = 2131296901;
    
    /**
     * issue_archival_message_view_stub through italic are six consecutive values, 2131296935 to
     * 2131296940.
     */
    public static final int issue_archival_message_view_stub = 2131296935;
    
    public static final int issue_id_copy_btn = 2131296936;
    
    public static final int issue_publish_id = 2131296937;
    
    public static final int issue_publish_id_container = 2131296938;
    
    public static final int issue_publish_id_header = 2131296939;
    
    public static final int italic = 2131296940;
    
    /**
     * item_touch_helper_previous_elevation at 2131296996 is followed by largeLabel at 2131297009,
     * only 13 higher, though the change in the middle digits makes the step look larger.
     */
    public static final int item_touch_helper_previous_elevation = 2131296996;
    
    public static final int largeLabel = 2131297009;
    
    public static final int left = 2131297010;
    
    public static final int like_status = 2131297013;
    
    public static final int line1 = 2131297014;
    
    public static final int line3 = 2131297015;
    
    public static final int listMode = 2131297021;
    
    public static final int list_fragment_container = 2131297025;
    
    public static final int list_item = 2131297028;
    
    public static final int local_rsc_message = 2131297043;
    
    public static final int mark_campaign_as_read = 2131297062;
    
    public static final int masked = 2131297063;
    
    public static final int media_actions = 2131297081;
    
    public static final int message = 2131297104;
    
    public static final int middle = 2131297108;
    
    public static final int mini = 2131297109;
    
    public static final int multiply = 2131297113;
    
    public static final int navigation_header_container = 2131297115;
    
    public static final int never = 2131297116;
    
    /**
     * no_faqs_view (2131297125) and view_no_faqs (2131297750) use the same words in a different
     * order but are different ids, 625 apart.
     */
    public static final int no_faqs_view = 2131297125;
    
    public static final int none = 2131297126;
    
    public static final int normal = 2131297127;
    
    public static final int notification_background = 2131297128;
    
    public static final int notification_main_column = 2131297129;
    
    public static final int notification_main_column_container = 2131297130;
    
    public static final int option_text = 2131297139;
    
    /**
     * pager_tabs at 2131297224 comes 85 above option_text at 2131297139, the widest step between
     * neighbouring fields in this class.
     */
    public static final int pager_tabs = 2131297224;
    
    public static final int parallax = 2131297226;
    
    public static final int parentPanel = 2131297227;
    
    public static final int parent_matrix = 2131297228;
    
    public static final int pin = 2131297239;
    
    /**
     * progress through progressbar_container are five consecutive values, 2131297272 to
     * 2131297276; progressbar_container comes last because '_' (95) sorts below 'b' (98).
     */
    public static final int progress = 2131297272;
    
    public static final int progress_bar = 2131297273;
    
    public static final int progress_circular = 2131297274;
    
    public static final int progress_horizontal = 2131297275;
    
    public static final int progressbar_container = 2131297276;
    
    public static final int question_footer = 2131297305;
    
    public static final int question_footer_message = 2131297306;
    
    public static final int question_list = 2131297307;
    
    public static final int radio = 2131297308;
    
    public static final int ratingBar = 2131297316;
    
    public static final int relativeLayout1 = 2131297321;
    
    public static final int report_issue = 2131297325;
    
    /**
     * resolution_accepted_button, resolution_question_text and resolution_rejected_button hold
     * 2131297326 to 2131297328 in that order, which follows their names rather than grouping
     * accepted with rejected.
     */
    public static final int resolution_accepted_button = 2131297326;
    
    public static final int resolution_question_text = 2131297327;
    
    public static final int resolution_rejected_button = 2131297328;
    
    /**
     * The seven review_ fields run without a break from 2131297332 to 2131297338.
     */
    public static final int review_accepted_date = 2131297332;
    
    public static final int review_accepted_message = 2131297333;
    
    public static final int review_accepted_message_container = 2131297334;
    
    public static final int review_request_button = 2131297335;
    
    public static final int review_request_date = 2131297336;
    
    public static final int review_request_message = 2131297337;
    
    public static final int review_request_message_container = 2131297338;
    
    /**
     * right, right_icon and right_side are 2131297339, 2131297342 and 2131297343; the step of
     * three after right is a gap in the numbering.
     */
    public static final int right = 2131297339;
    
    public static final int right_icon = 2131297342;
    
    public static final int right_side = 2131297343;
    
    public static final int save_image_matrix = 2131297357;
    
    public static final int save_non_transition_alpha = 2131297358;
    
    public static final int save_scale_type = 2131297359;
    
    public static final int screen = 2131297364;
    
    public static final int screenshot_loading_indicator = 2131297365;
    
    public static final int screenshot_preview = 2131297366;
    
    public static final int screenshot_view_container = 2131297367;
    
    /**
     * scrollView sorts before scrollable because 'V' (86) is below 'a' (97), so the camelCase name
     * gets the lower value, 2131297371 against 2131297372.
     */
    public static final int scroll = 2131297368;
    
    public static final int scrollIndicatorDown = 2131297369;
    
    public static final int scrollIndicatorUp = 2131297370;
    
    public static final int scrollView = 2131297371;
    
    public static final int scrollable = 2131297372;
    
    /**
     * The search_ fields are not consecutive: search_badge and search_bar are 2131297375 and
     * 2131297376, but search_button jumps to 2131297378 and search_voice_btn ends at 2131297415.
     */
    public static final int search_badge = 2131297375;
    
    public static final int search_bar = 2131297376;
    
    public static final int search_button = 2131297378;
    
    public static final int search_close_btn = 2131297379;
    
    public static final int search_edit_frame = 2131297380;
    
    public static final int search_go_btn = 2131297382;
    
    public static final int search_list = 2131297383;
    
    public static final int search_list_footer_divider = 2131297384;
    
    public static final int search_mag_icon = 2131297385;
    
    public static final int search_plate = 2131297387;
    
    public static final int search_result = 2131297388;
    
    public static final int search_result_message = 2131297399;
    
    public static final int search_src_text = 2131297407;
    
    public static final int search_voice_btn = 2131297415;
    
    public static final int secondary_button = 2131297417;
    
    public static final int section_list = 2131297452;
    
    public static final int section_pager = 2131297458;
    
    public static final int select_campaign_view = 2131297472;
    
    public static final int select_dialog_listview = 2131297473;
    
    public static final int select_question_view = 2131297474;
    
    public static final int send_anyway_button = 2131297476;
    
    /**
     * sendingText (2131297477) follows send_anyway_button (2131297476) since '_' (95) is below 'i'
     * (105).
     */
    public static final int sendingText = 2131297477;
    
    public static final int separator = 2131297478;
    
    public static final int shortcut = 2131297502;
    
    public static final int showCustom = 2131297503;
    
    public static final int showHome = 2131297504;
    
    public static final int showTitle = 2131297505;
    
    public static final int single_question_container = 2131297521;
    
    public static final int smallLabel = 2131297529;
    
    public static final int snackbar_action = 2131297530;
    
    public static final int snackbar_text = 2131297531;
    
    public static final int snap = 2131297532;
    
    public static final int spacer = 2131297537;
    
    public static final int split_action_bar = 2131297539;
    
    public static final int src_atop = 2131297541;
    
    public static final int src_in = 2131297542;
    
    public static final int src_over = 2131297543;
    
    public static final int start = 2131297545;
    
    public static final int status_bar_latest_event_content = 2131297551;
    
    /**
     * submenuarrow, submit and submit_area take 2131297580 to 2131297582; submit is a prefix of
     * submit_area, and a prefix always sorts, and here numbers, ahead of the longer name.
     */
    public static final int submenuarrow = 2131297580;
    
    public static final int submit = 2131297581;
    
    public static final int submit_area = 2131297582;
    
    public static final int support_fragment_container = 2131297587;
    
    public static final int tabMode = 2131297591;
    
    /**
     * The text fields show how mixed case orders: text, text2, the textSpacer and textView names,
     * then text_input_password_toggle and text_retry, then the textinput names, because '2' < 'S'
     * < 'V' < '_' < 'i' in ASCII.
     */
    public static final int text = 2131297597;
    
    public static final int text2 = 2131297598;
    
    public static final int textSpacerNoButtons = 2131297599;
    
    public static final int textSpacerNoTitle = 2131297600;
    
    public static final int textViewFailureMessage = 2131297602;
    
    public static final int textViewLoadingText = 2131297603;
    
    /**
     * text_input_password_toggle (2131297605) and textinput_counter (2131297610) differ in
     * underscores; the two spellings are separate identifiers and neither resolves to the other.
     */
    public static final int text_input_password_toggle = 2131297605;
    
    public static final int text_retry = 2131297606;
    
    public static final int textinput_counter = 2131297610;
    
    public static final int textinput_error = 2131297611;
    
    public static final int time = 2131297617;
    
    public static final int title = 2131297618;
    
    public static final int titleDividerNoCustom = 2131297619;
    
    public static final int title_and_date = 2131297620;
    
    public static final int title_template = 2131297621;
    
    public static final int toolbar = 2131297651;
    
    public static final int top = 2131297653;
    
    public static final int topPanel = 2131297654;
    
    public static final int touch_outside = 2131297682;
    
    /**
     * The five transition_ fields are consecutive, 2131297683 to 2131297687.
     */
    public static final int transition_current_scene = 2131297683;
    
    public static final int transition_layout_save = 2131297684;
    
    public static final int transition_position = 2131297685;
    
    public static final int transition_scene_layoutid_cache = 2131297686;
    
    public static final int transition_transform = 2131297687;
    
    public static final int unhelpful_button = 2131297699;
    
    public static final int uniform = 2131297700;
    
    public static final int up = 2131297704;
    
    public static final int upload_attachment_progressbar = 2131297719;
    
    public static final int useLogo = 2131297721;
    
    /**
     * user_attachment_imageview and user_date_text follow useLogo in one run, 2131297721 to
     * 2131297723, then the user_message fields restart six higher at 2131297729.
     */
    public static final int user_attachment_imageview = 2131297722;
    
    public static final int user_date_text = 2131297723;
    
    public static final int user_message = 2131297729;
    
    public static final int user_message_container = 2131297730;
    
    public static final int user_message_text = 2131297731;
    
    public static final int vertical_divider = 2131297739;
    
    public static final int view_faqs_load_error = 2131297746;
    
    public static final int view_faqs_loading = 2131297747;
    
    /**
     * view_no_campaigns and view_no_faqs are 2131297749 and 2131297750; 2131297748, between them
     * and view_faqs_loading, is taken by no field in this class.
     */
    public static final int view_no_campaigns = 2131297749;
    
    public static final int view_no_faqs = 2131297750;
    
    public static final int view_offset_helper = 2131297751;
    
    public static final int view_pager_container = 2131297752;
    
    public static final int visible = 2131297754;
    
    public static final int web_view = 2131297780;
    
    public static final int withText = 2131297801;
    
    /**
     * wrap_content holds the largest value in the file, 2131297802, still 16185845 below
     * Integer.MAX_VALUE (2147483647), so every field here is a positive int; subtracting ALT gives
     * 1546, the span that the 329 fields share.
     */
    public static final int wrap_content = 2131297802;
}
