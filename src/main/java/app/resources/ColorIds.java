/*
 * Aliases five color resource ids of R.color under their own names, the same ids ColorResources
 * holds.
 */
package app.resources;

public final class ColorIds {
    public static final int black = R.color.black;
    public static final int brand_red = R.color.brand_red;
    public static final int gray = R.color.gray;
    public static final int gray_medium = R.color.gray_medium;
    public static final int true_black = R.color.true_black;
}
