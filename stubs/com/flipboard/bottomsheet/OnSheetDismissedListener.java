// Stand-in for Flipboard's bottomsheet library (com.flipboard:bottomsheet-core 1.5.x, never taken from a registry): small in-tree replacement.
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {
    /** Called when the sheet of [bottomSheetLayout] has been dismissed. */
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
