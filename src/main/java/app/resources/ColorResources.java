/*
 * Maps each color name to its R.color resource id one to one. The constants are resource ids, not
 * color values: they are resolved through a context, as getColorCompat does for gray_medium in the
 * feed's image rows, or passed where an id is expected, as in StatusPackageItem's badge colors.
 * Its names repeat those of ColorIds, which point at the same ids, and add more.
 */
package app.resources;

public final class ColorResources {
    public static final int black = R.color.black;
    public static final int brand_red = R.color.brand_red;
    public static final int gray = R.color.gray;
    public static final int gray_light = R.color.gray_light;
    public static final int gray_medium = R.color.gray_medium;
    public static final int grey_text_attribution = R.color.grey_text_attribution;
    public static final int image_foreground_darkening = R.color.image_foreground_darkening;
    public static final int lightgray = R.color.lightgray;
    public static final int link_blue = R.color.link_blue;
    public static final int red = R.color.red;
    public static final int text_black = R.color.text_black;
    public static final int text_link_darker_blue = R.color.text_link_darker_blue;
    public static final int text_white = R.color.text_white;
    public static final int true_black = R.color.true_black;
    public static final int white = R.color.white;
    public static final int white_50 = R.color.white_50;
    public static final int white_70 = R.color.white_70;
}
