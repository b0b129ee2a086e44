/*
 * Editor action listener that sends the comment in CommentsActivity when the keyboard's Done
 * action fires.
 */
package flipboard.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class CommentsEditorActionListener implements TextView.OnEditorActionListener {

    final CommentsActivity activity;

    CommentsEditorActionListener(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only IME_ACTION_DONE is consumed; returning false for other actions leaves them to the
        // text view's default handling.
        boolean handled = (actionId == EditorInfo.IME_ACTION_DONE);
        if (handled) {
            activity.sendComment();
        }
        return handled;
    }
}
