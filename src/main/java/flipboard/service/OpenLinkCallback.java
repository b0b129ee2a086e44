package flipboard.service;

import flipboard.activities.FlipboardActivity;
import flipboard.model.Ad;
import flipboard.util.ActivityNavigator;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Opens an ad's link in the ad detail view when the app itself does not handle the link. */
class OpenLinkCallback implements Function0<Unit> {
    final FlipboardActivity activity;
    final String url;
    final Ad ad;
    final Section originSection;

    OpenLinkCallback(FlipboardActivity activity, String url, Ad ad, Section originSection) {
        this.activity = activity;
        this.url = url;
        this.ad = ad;
        this.originSection = originSection;
    }

    @Override
    public Unit invoke() {
        ActivityNavigator.openAdUrl(activity, url, ad, originSection);
        return Unit.INSTANCE;
    }
}
