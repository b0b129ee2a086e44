/*
 * Maps dimension names to their R.dimen resource ids one to one. Each constant is an id, not a
 * size: code must resolve it through the context's resources to get a measurement in pixels. The
 * names cover ad buttons, comment view margins, content drawer spacing, toolbar busy view,
 * carousel borders and item spacing.
 */
package app.resources;

public final class DimenIds {
    public static final int ad_buttons_corner_radius = R.dimen.ad_buttons_corner_radius;
    public static final int ad_buttons_gap_width = R.dimen.ad_buttons_gap_width;
    public static final int ad_buttons_outline_stroke_width = R.dimen.ad_buttons_outline_stroke_width;
    public static final int comments_view_margin_indent = R.dimen.comments_view_margin_indent;
    public static final int comments_view_margin_large = R.dimen.comments_view_margin_large;
    public static final int content_drawer_brick_padding_top = R.dimen.content_drawer_brick_padding_top;
    public static final int content_drawer_notification_avatar = R.dimen.content_drawer_notification_avatar;
    public static final int fltoolbar_busyview_size = R.dimen.fltoolbar_busyview_size;
    public static final int home_carousel_scrolling_item_border_inside = R.dimen.home_carousel_scrolling_item_border_inside;
    public static final int item_space = R.dimen.item_space;
    public static final int item_space_overflow = R.dimen.item_space_overflow;
    public static final int item_space_small = R.dimen.item_space_small;
}
