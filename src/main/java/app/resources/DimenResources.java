/*
 * Re-exports dimension resource ids from the generated R.dimen class under the same names, so
 * other code can reach them through this class. Each field holds a resource id, not a size; turn
 * it into pixels with Resources.getDimensionPixelSize or getDimension.
 */
package app.resources;

public final class DimenResources {
    public static final int favorites_reorder_item_height = R.dimen.favorites_reorder_item_height;
    public static final int home_carousel_board_creation_page_header_min_text_size = R.dimen.home_carousel_board_creation_page_header_min_text_size;
    public static final int home_carousel_board_creation_page_search_icon_width = R.dimen.home_carousel_board_creation_page_search_icon_width;
    public static final int home_carousel_scrolling_item_border_inside = R.dimen.home_carousel_scrolling_item_border_inside;
    /**
     * DimensionResources.item_space holds the same id, so both fields resolve to one dimension.
     */
    public static final int item_space = R.dimen.item_space;
    public static final int package_action_bar_height = R.dimen.package_action_bar_height;
    public static final int section_item_cover_facepile_avatar_size = R.dimen.section_item_cover_facepile_avatar_size;
    public static final int section_post_title_normal_phone = R.dimen.section_post_title_normal_phone;
    public static final int section_post_title_small_phone = R.dimen.section_post_title_small_phone;
    public static final int section_post_title_tiny = R.dimen.section_post_title_tiny;
    public static final int spacing_10 = R.dimen.spacing_10;
    public static final int spacing_16 = R.dimen.spacing_16;
    public static final int topic_grid_spacing = R.dimen.topic_grid_spacing;
}
