/*
 * Click listener that opens the activity's current feed item through ActivityNavigator, tagging
 * the navigation with the "social_card" source.
 */
package flipboard.activities;

import android.view.View;

import flipboard.util.ActivityNavigator;

class CommentsShareClickListener implements View.OnClickListener {

    final CommentsActivity activity;

    CommentsShareClickListener(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.openFeedItem(activity, activity.feedItem, "social_card");
    }
}
