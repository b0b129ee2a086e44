/*
 * Re-exports the attribute arrays of two preference types, each with one attribute index.
 */
package app.resources;

public final class Styleables {
    public static final int[] FLCheckBoxPreference = R.styleable.FLCheckBoxPreference;
    /**
     * Both indices have the same attribute name but belong to different arrays, so read each only
     * from its own TypedArray.
     */
    public static final int FLCheckBoxPreference_helpshiftFaqPublishId = R.styleable.FLCheckBoxPreference_helpshiftFaqPublishId;
    public static final int[] FLPreference = R.styleable.FLPreference;
    public static final int FLPreference_helpshiftFaqPublishId = R.styleable.FLPreference_helpshiftFaqPublishId;
}
