package flipboard.gui.section;

import android.view.View;

/**
 * A tap on the attribution itself: handled as a tap on its attribution text (opens the author or the item's social card).
 */
class ServiceInfoClickListener implements View.OnClickListener {
    final AttributionServiceInfo info;

    ServiceInfoClickListener(AttributionServiceInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (info.feedItem != null && info.section != null) {
            new AttributionInfoClickListener(info, info.section, info.feedItem).onClick(v);
        }
    }
}
