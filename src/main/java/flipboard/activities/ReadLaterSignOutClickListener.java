/*
 * Click listener that calls ReadLaterSignOutActivity.signOut with the service name it was built
 * with.
 */
package flipboard.activities;

import android.view.View;

class ReadLaterSignOutClickListener implements View.OnClickListener {

    final ReadLaterSignOutActivity activity;
    final String serviceName;

    ReadLaterSignOutClickListener(ReadLaterSignOutActivity activity, String serviceName) {
        this.activity = activity;
        this.serviceName = serviceName;
    }

    @Override
    public void onClick(View view) {
        activity.signOut(serviceName);
    }
}
