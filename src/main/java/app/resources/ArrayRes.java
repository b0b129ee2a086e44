/*
 * Declares named integer identifiers numbered consecutively from 2130903040 to 2130903066 in
 * alphabetical order of name. Most are inline literals, so they are compile-time constants that
 * javac copies into any class reading them. pref_data_usage and pref_widget_updates are instead
 * assigned in the static block, so callers read them from this class at run time, and they cannot
 * serve as case labels or annotation values.
 */
package app.resources;

public final class ArrayRes {
    /**
     * Each _entries name is followed by a _values name holding the next id, for example 2130903040
     * and 2130903041.
     */
    public static final int editorial_carousel_experiment_entries = 2130903040;
    public static final int editorial_carousel_experiment_entries_values = 2130903041;
    public static final int first_launch_cover_experiment_entries = 2130903042;
    public static final int first_launch_cover_experiment_entries_values = 2130903043;
    public static final int first_launch_experiment_entries = 2130903044;
    public static final int first_launch_experiment_entries_values = 2130903045;
    public static final int flip_button_label_experiment_entries = 2130903046;
    public static final int flip_button_label_experiment_entries_values = 2130903047;
    public static final int ngl_experiment_entries = 2130903048;
    public static final int ngl_experiment_entries_values = 2130903049;
    public static final int ngl_social_actions_experiment_entries = 2130903050;
    public static final int ngl_social_actions_experiment_entries_values = 2130903051;
    public static final int override_enable_persistent_video_ad_entries = 2130903052;
    public static final int override_enable_persistent_video_ad_entries_values = 2130903053;
    public static final int override_persistent_video_ad_frequency_interval_entries = 2130903054;
    public static final int override_persistent_video_ad_frequency_interval_entries_values = 2130903055;
    public static final int pref_app_mode = 2130903056;
    public static final int pref_app_mode_values = 2130903057;
    public static final int pref_content_cache_location = 2130903058;
    public static final int pref_content_cache_location_values = 2130903059;
    /**
     * This _values field has no _entries partner, so the sequence goes straight on to 2130903061.
     */
    public static final int pref_content_cache_max_size_values = 2130903060;
    public static final int pref_data_usage;
    public static final int pref_flip_orientation = 2130903062;
    public static final int pref_flip_orientation_values = 2130903063;
    public static final int pref_font_size = 2130903064;
    public static final int pref_font_size_values = 2130903065;
    public static final int pref_widget_updates;

    static {
        pref_data_usage = 2130903061;
        pref_widget_updates = 2130903066;
    }
}
