/*
 * Click handler that makes every tap on its view post the flip being composed in the owning
 * compose activity.
 */
package flipboard.activities;

import android.view.View;

class ComposeDoneClickListener implements View.OnClickListener {
    final FlipComposeActivity activity;

    ComposeDoneClickListener(FlipComposeActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.activity.postFlip();
    }
}
