/*
 * Holds one integer identifier, assigned in a static initializer rather than inline.
 */
package app.bottomsheet;

public final class BottomSheetDimens {
    public static final int bottomsheet_default_sheet_width;

    static {
        bottomsheet_default_sheet_width = 2131165293;
    }
}
