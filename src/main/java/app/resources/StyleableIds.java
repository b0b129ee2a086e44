/*
 * Re-exports the generated attribute arrays and indices of five custom views: FLEditText,
 * FLFlippableVideoView, FLStaticTextView, FLTextView and PanningImageView. Each int[] is the
 * attribute list passed with an XML AttributeSet to obtainStyledAttributes. Each int named
 * Array_attribute is that attribute's position in the TypedArray that call returns.
 */
package app.resources;

public final class StyleableIds {
    /**
     * The two indices below only make sense in a TypedArray built from this array.
     */
    public static final int[] FLEditText = R.styleable.FLEditText;
    public static final int FLEditText_inverted = R.styleable.FLEditText_inverted;
    public static final int FLEditText_showClearButton = R.styleable.FLEditText_showClearButton;
    /**
     * Four attributes of FLFlippableVideoView, each read by its index from a TypedArray obtained
     * with this array.
     */
    public static final int[] FLFlippableVideoView = R.styleable.FLFlippableVideoView;
    public static final int FLFlippableVideoView_autoPlay = R.styleable.FLFlippableVideoView_autoPlay;
    public static final int FLFlippableVideoView_cropToFit = R.styleable.FLFlippableVideoView_cropToFit;
    public static final int FLFlippableVideoView_looping = R.styleable.FLFlippableVideoView_looping;
    public static final int FLFlippableVideoView_muted = R.styleable.FLFlippableVideoView_muted;
    /**
     * This array mixes framework attributes, the android_ entries written as android: in XML, with
     * three attributes of the view's own.
     */
    public static final int[] FLStaticTextView = R.styleable.FLStaticTextView;
    /**
     * The positions come from the generated R class, which decides the array's order, so read
     * through these fields rather than literal numbers.
     */
    public static final int FLStaticTextView_android_lineSpacingMultiplier = R.styleable.FLStaticTextView_android_lineSpacingMultiplier;
    public static final int FLStaticTextView_android_lines = R.styleable.FLStaticTextView_android_lines;
    public static final int FLStaticTextView_android_maxLines = R.styleable.FLStaticTextView_android_maxLines;
    public static final int FLStaticTextView_android_minLines = R.styleable.FLStaticTextView_android_minLines;
    public static final int FLStaticTextView_android_shadowColor = R.styleable.FLStaticTextView_android_shadowColor;
    public static final int FLStaticTextView_android_shadowDx = R.styleable.FLStaticTextView_android_shadowDx;
    public static final int FLStaticTextView_android_shadowDy = R.styleable.FLStaticTextView_android_shadowDy;
    public static final int FLStaticTextView_android_shadowRadius = R.styleable.FLStaticTextView_android_shadowRadius;
    public static final int FLStaticTextView_android_text = R.styleable.FLStaticTextView_android_text;
    public static final int FLStaticTextView_android_textColor = R.styleable.FLStaticTextView_android_textColor;
    public static final int FLStaticTextView_android_textSize = R.styleable.FLStaticTextView_android_textSize;
    public static final int FLStaticTextView_fontweight = R.styleable.FLStaticTextView_fontweight;
    public static final int FLStaticTextView_justification = R.styleable.FLStaticTextView_justification;
    public static final int FLStaticTextView_textAlignment = R.styleable.FLStaticTextView_textAlignment;
    /**
     * FLTextView and FLStaticTextView both declare fontweight, but the two indices belong to
     * different arrays and cannot be swapped.
     */
    public static final int[] FLTextView = R.styleable.FLTextView;
    public static final int FLTextView_fontweight = R.styleable.FLTextView_fontweight;
    /**
     * PanningImageView reuses the framework attributes duration and src and adds useHardwareLayer.
     */
    public static final int[] PanningImageView = R.styleable.PanningImageView;
    public static final int PanningImageView_android_duration = R.styleable.PanningImageView_android_duration;
    public static final int PanningImageView_android_src = R.styleable.PanningImageView_android_src;
    public static final int PanningImageView_useHardwareLayer = R.styleable.PanningImageView_useHardwareLayer;
}
