/*
 * Closes the comments activity once its bottom sheet reaches the hidden state, then detaches
 * itself from the layout so later state changes do nothing.
 */
package flipboard.activities;

import com.flipboard.bottomsheet.BottomSheetLayout;

class BottomSheetHiddenListener implements BottomSheetLayout.OnSheetStateChangeListener {

    final CommentsActivity activity;
    final BottomSheetLayout layout;
    BottomSheetHiddenListener(CommentsActivity activity, BottomSheetLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onSheetStateChanged(BottomSheetLayout.State state) {
        // Any other state is ignored.
        if (state == BottomSheetLayout.State.HIDDEN) {
            activity.finish();
            layout.removeOnSheetStateChangeListener(this);
        }

    }
}
