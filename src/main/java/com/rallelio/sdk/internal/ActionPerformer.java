/*
 * Opens a promotion's link from an activity and is built to run once, e.g. new
 * ActionPerformer(info, link).withEvent(e).execute(activity). An optional event is tracked first.
 * A VIEW intent for the link's URL is then started, pinned to the package named by the meta info's
 * store id when that app is installed, and otherwise left to whatever handles the URL.
 */
package com.rallelio.sdk.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.rallelio.sdk.internal.functional.Pair;
import com.rallelio.sdk.internal.models.MetaInfo;
import com.rallelio.sdk.internal.util.ButtonLog;
import com.rallelio.sdk.models.Link;

import java.util.Collections;

/*
 * ActionPerformer
 *
 * Opens a promotion's link: in the advertiser's app when it is installed, else wherever the link resolves.
 */
class ActionPerformer {
    private static final String TAG = "ActionPerformer";

    private final MetaInfo metaInfo;
    private final Link link;
    private String event;

    ActionPerformer(MetaInfo metaInfo, Link link) {
        this.metaInfo = metaInfo;
        this.link = link;
    }

    /** Tracks this event when the action is performed. */
    ActionPerformer withEvent(String event) {
        this.event = event;
        return this;
    }

    void execute(Activity activity) {
        ButtonPrivate button = ButtonPrivate.getButton();
        // The event is tracked before the link is checked, so it is logged even when there is no
        // URL to open.
        if (event != null && button != null) {
            button.trackEvent(event, metaInfo, Collections.<Pair<String, String>>emptyList());
        }
        if (link == null || link.getUrl() == null) {
            ButtonLog.warn(TAG, "No link to open");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl()));
        String storeId = metaInfo != null ? metaInfo.getStoreId() : null;
        // Pinning the package sends the URL into the advertiser's app; a null store id counts as
        // not installed.
        if (button != null && button.getPackageObserver().isInstalled(storeId)) {
            intent.setPackage(storeId);
        }
        try {
            IntentStarter.startIntent(activity, intent, activity);
        } catch (ActivityNotFoundException e) {
            ButtonLog.warnFormat(TAG, "Nothing opens %s", link.getUrl());
        }
    }
}
