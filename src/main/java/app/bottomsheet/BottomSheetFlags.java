/*
 * Holds one integer identifier, equal to BoolRes.bottomsheet_is_tablet, assigned at class
 * initialization.
 */
package app.bottomsheet;

public final class BottomSheetFlags {
    public static final int bottomsheet_is_tablet;

    static {
        bottomsheet_is_tablet = 2131034115;
    }
}
