package flipboard.activities;

import android.view.View;

import flipboard.gui.RoadBlock;

/** The roadblock's subscribe link: subscribes to the service (its web page, else its login screen). */
class RoadBlockSubscribeListener implements View.OnClickListener {
    final DetailActivity activity;
    final RoadBlock roadBlock;
    final String service;

    RoadBlockSubscribeListener(DetailActivity activity, RoadBlock roadBlock, String service) {
        this.activity = activity;
        this.roadBlock = roadBlock;
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        activity.launchServiceLogin(roadBlock, service, true);
    }
}
