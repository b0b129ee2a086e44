/*
 * Starts the service's login when the roadblock's sign-in link is tapped; `false` as the last
 * argument is what sets it apart from the subscribe link, which passes `true`.
 */
package flipboard.activities;

import android.view.View;

import flipboard.gui.RoadBlock;

/** The roadblock's sign-in link: opens the service's login screen. */
class RoadBlockSignInListener implements View.OnClickListener {
    final DetailActivity activity;
    final RoadBlock roadBlock;
    final String service;

    RoadBlockSignInListener(DetailActivity activity, RoadBlock roadBlock, String service) {
        this.activity = activity;
        this.roadBlock = roadBlock;
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        activity.launchServiceLogin(roadBlock, service, false);
    }
}
