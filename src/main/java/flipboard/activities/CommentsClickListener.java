/*
 * Click listener that passes any tap on its view to CommentsActivity.sendComment.
 */
package flipboard.activities;

import android.view.View;

class CommentsClickListener implements View.OnClickListener {

    final CommentsActivity activity;

    CommentsClickListener(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sendComment();
    }
}
