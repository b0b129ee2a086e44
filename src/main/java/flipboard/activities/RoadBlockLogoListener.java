/*
 * Opens the given service's section when the roadblock logo is tapped, passing on the detail
 * screen's `navFrom` as the origin.
 */
package flipboard.activities;

import android.view.View;

import flipboard.util.ActivityNavigator;

/** The roadblock's logo: opens the service's section. */
class RoadBlockLogoListener implements View.OnClickListener {
    final DetailActivity activity;
    final String service;

    RoadBlockLogoListener(DetailActivity activity, String service) {
        this.activity = activity;
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.openSectionIdScreen(activity, service, activity.navFrom);
    }
}
