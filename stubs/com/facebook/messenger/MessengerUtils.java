// Stand-in for the Facebook Messenger platform SDK (com.facebook.android:facebook-messenger 4.38, which needs an
// initialised Facebook SDK): reads the thread parameters from a Messenger intent's app-link extras and hands
// the share back to Messenger as the activity result, as the SDK does (app id from the manifest meta-data).
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class MessengerUtils {
    public static final String ORCA_THREAD_CATEGORY_20150314 = "com.facebook.orca.category.PLATFORM_THREAD_20150314";
    public static final String EXTRA_PROTOCOL_VERSION = "com.facebook.orca.extra.PROTOCOL_VERSION";
    public static final String EXTRA_APP_ID = "com.facebook.orca.extra.APPLICATION_ID";
    public static final String EXTRA_REPLY_TOKEN_KEY = "com.facebook.orca.extra.REPLY_TOKEN";
    public static final String EXTRA_THREAD_TOKEN_KEY = "com.facebook.orca.extra.THREAD_TOKEN";
    public static final String EXTRA_METADATA = "com.facebook.orca.extra.METADATA";
    public static final String EXTRA_EXTERNAL_URI = "com.facebook.orca.extra.EXTERNAL_URI";
    public static final String EXTRA_PARTICIPANTS = "com.facebook.orca.extra.PARTICIPANTS";
    public static final String EXTRA_IS_REPLY = "com.facebook.orca.extra.IS_REPLY";
    public static final String EXTRA_IS_COMPOSE = "com.facebook.orca.extra.IS_COMPOSE";
    public static final int PROTOCOL_VERSION_20150314 = 20150314;

    private MessengerUtils() {
    }

    public static MessengerThreadParams getMessengerThreadParamsForIntent(Intent intent) {
        Set<String> categories = intent.getCategories();
        if (categories == null || !categories.contains(ORCA_THREAD_CATEGORY_20150314)) {
            return null;
        }
        Bundle appLinkData = intent.getBundleExtra("al_applink_data");
        Bundle extras = appLinkData != null ? appLinkData.getBundle("extras") : null;
        if (extras == null) {
            extras = new Bundle();
        }
        String threadToken = extras.getString(EXTRA_THREAD_TOKEN_KEY);
        String metadata = extras.getString(EXTRA_METADATA);
        String participants = extras.getString(EXTRA_PARTICIPANTS);
        MessengerThreadParams.Origin origin = extras.getBoolean(EXTRA_IS_REPLY)
                ? MessengerThreadParams.Origin.REPLY_FLOW
                : extras.getBoolean(EXTRA_IS_COMPOSE) ? MessengerThreadParams.Origin.COMPOSE_FLOW : MessengerThreadParams.Origin.UNKNOWN;
        return new MessengerThreadParams(origin, threadToken, metadata, parseParticipants(participants));
    }

    public static void finishShareToMessenger(Activity activity, ShareToMessengerParams shareToMessengerParams) {
        Intent originalIntent = activity.getIntent();
        Set<String> categories = originalIntent.getCategories();
        if (categories == null || !categories.contains(ORCA_THREAD_CATEGORY_20150314)) {
            activity.setResult(Activity.RESULT_CANCELED, null);
            activity.finish();
            return;
        }
        Bundle appLinkData = originalIntent.getBundleExtra("al_applink_data");
        Bundle extras = appLinkData != null ? appLinkData.getBundle("extras") : null;
        Intent resultIntent = new Intent();
        resultIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        resultIntent.putExtra(EXTRA_PROTOCOL_VERSION, PROTOCOL_VERSION_20150314);
        resultIntent.putExtra(EXTRA_THREAD_TOKEN_KEY, extras != null ? extras.getString(EXTRA_THREAD_TOKEN_KEY) : null);
        resultIntent.setDataAndType(shareToMessengerParams.uri, shareToMessengerParams.mimeType);
        resultIntent.putExtra(EXTRA_APP_ID, applicationId(activity));
        resultIntent.putExtra(EXTRA_METADATA, shareToMessengerParams.metaData);
        resultIntent.putExtra(EXTRA_EXTERNAL_URI, shareToMessengerParams.externalUri);
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }

    private static String applicationId(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Object id = info.metaData != null ? info.metaData.get("com.facebook.sdk.ApplicationId") : null;
            return id != null ? id.toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static List<String> parseParticipants(String participants) {
        if (TextUtils.isEmpty(participants)) {
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<>();
        for (String part : participants.split(",")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                list.add(trimmed);
            }
        }
        return list;
    }
}
