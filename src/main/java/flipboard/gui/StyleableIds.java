package flipboard.gui;

import app.resources.R;

/**
 * Exposes the chameleon image view's styleable attribute array and its attribute indices from the
 * resources R class as constants in this package, for reading those attributes from a TypedArray.
 */
public final class StyleableIds {
    public static final int[] FLChameleonImageView = R.styleable.FLChameleonImageView;
    public static final int FLChameleonImageView_checkedColor = R.styleable.FLChameleonImageView_checkedColor;
    public static final int FLChameleonImageView_checkedPressedColor = R.styleable.FLChameleonImageView_checkedPressedColor;
    public static final int FLChameleonImageView_defaultColor = R.styleable.FLChameleonImageView_defaultColor;
    public static final int FLChameleonImageView_pressedColor = R.styleable.FLChameleonImageView_pressedColor;
    public static final int FLChameleonImageView_singleState = R.styleable.FLChameleonImageView_singleState;
}
