/*
 * Shows the comments sheet content in the bottom sheet layout, with a slide callback that moves
 * the screen's bar and button as the sheet moves.
 */
package flipboard.activities;

import com.flipboard.bottomsheet.BottomSheetLayout;

class ShowBottomSheetRunnable implements Runnable {

    final CommentsActivity activity;
    final BottomSheetLayout layout;

    ShowBottomSheetRunnable(CommentsActivity activity, BottomSheetLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.showWithSheetView(activity.sheetContent, new BottomSheetSlideCallback(this));
    }

}
