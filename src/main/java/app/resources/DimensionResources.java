/*
 * Re-exports four R.dimen ids; item_space is the same id as DimenResources.item_space.
 */
package app.resources;

public final class DimensionResources {
    public static final int action_bar_height = R.dimen.action_bar_height;
    public static final int category_chooser_tile_margin = R.dimen.category_chooser_tile_margin;
    public static final int item_space = R.dimen.item_space;
    public static final int mini_button_height = R.dimen.mini_button_height;
}
