/*
 * Turns incoming push messages into system notifications, grouping related ones into bundles whose
 * message lists persist in a file-backed JSON cache. handleMessage logs each message, drops any
 * that fail the actor, magazine, content-text or uid checks, and passes the rest to
 * displayMessage. displayMessage picks a bundle id from the group type, with per-magazine ids from
 * 101 for added posts. It appends the message to that bundle's cached list, builds a single or
 * multi-row notification titled by buildTitle, shows it and writes the list back. dismiss and
 * clearAll remove cached bundles and cancel shown notifications.
 */
package flipboard.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.experiments.Experiments;
import json.store.JsonFileStore;
import json.store.JsonTypeToken;
import app.resources.StringIds;
import app.cache.Cache;
import app.cache.FileCache;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import flipboard.model.NotificationMessage;
import flipboard.service.FlipboardManager;
import flipboard.service.UserSession;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NotificationDisplay {
    private static final String CACHEKEY_PREFIX = "notification_";
    /**
     * Cache key of the list of magazine ids; a magazine's index in this list plus 101 is its
     * bundle id.
     */
    private static final String MAGAZINE_ID_ARRAY_CACHE_KEY = "magazine_id_list";
    /**
     * Created lazily by getCache; read directly only after getCache has already run.
     */
    private static Cache cache;

    /**
     * Cache key for one bundle's message list, e.g. bundle 102 gives "notification_102".
     */
    private static String cacheKey(int bundleId) {
        return CACHEKEY_PREFIX + bundleId;
    }

    /**
     * Removing the cached list makes the next message for this bundle start a new group; grouped
     * notifications use the bundle id as their notification id.
     */
    public static void dismiss(Context ctx, int bundleId) {
        getCache().remove(cacheKey(bundleId));
        BaseNotification.cancel2(ctx, bundleId);
    }

    private static void displayMessage(Context context, NotificationMessage message) {
        String experimentId = message.flab_experiment_id;
        // A client experiment is registered only when both the experiment id and the cell id are
        // present.
        if (experimentId != null) {
            String cellId = message.flab_cell_id;
            if (cellId != null) {
                Experiments.addClientExperiment(experimentId, cellId);
            }
        }
        // These extras travel with the notification for analytics; the type entry may be
        // overwritten with the group type further down once messages are grouped.
        Bundle analyticsExtras = new Bundle();
        analyticsExtras.putLong("timeReceived", System.currentTimeMillis());
        if (message.actionURL != null) {
            analyticsExtras.putString(CommonEventData.url.toString(), message.actionURL);
        }
        if (!TextUtils.isEmpty(message.usage_event_type)) {
            analyticsExtras.putString(CommonEventData.type.toString(), message.usage_event_type);
        }
        BaseNotification notification;
        int bundleId = 0;
        if (message.isOfKnownType()) {
            int notificationBundle;
            String str = message.group.type;
            int intId = -1;
            // Matches the group type by hash and then by equals, since different strings can share
            // a hash; any other type leaves intId at -1 and ends in bundle 0.
            switch (str.hashCode()) {
                case 500395456:
                    if (str.equals("addedPost")) {
                        intId = 2;
                        break;
                    }
                    break;
                case 1062653268:
                    if (str.equals("sharedWithYou")) {
                        intId = 1;
                        break;
                    }
                    break;
                case 1601667567:
                    if (str.equals("followedYou")) {
                        intId = 0;
                        break;
                    }
                    break;
            }
            // followedYou maps to bundle 1, sharedWithYou to 2, and addedPost to a per-magazine
            // id, or to 6 when the magazine has no id.
            switch (intId) {
                case 0:
                    notificationBundle = 1;
                    break;
                case 1:
                    notificationBundle = 2;
                    break;
                case 2:
                    if (message.group.magazine.magazineId != null) {
                        // Each magazine gets its own bundle id, starting at 101.
                        Type arrayListType = new JsonTypeToken<ArrayList<String>>().getType();
                        ArrayList<String> arrayList = (ArrayList<String>) getCache().get(MAGAZINE_ID_ARRAY_CACHE_KEY, arrayListType);
                        if (arrayList == null) {
                            arrayList = new ArrayList<>();
                        }
                        notificationBundle = 0;
                        // Finds the magazine's position; e.g. with ["a","b"] stored, magazine "b"
                        // is at index 1 and gets bundle 102.
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (arrayList.get(i).equals(message.group.magazine.magazineId)) {
                                notificationBundle = i + 101;
                                break;
                            }
                        }
                        // An unseen magazine is appended and saved, so "c" lands at index 2 and
                        // gets 3 + 101 - 1 = 103; the list is written only when it grows.
                        if (notificationBundle == 0) {
                            arrayList.add(message.group.magazine.magazineId);
                            notificationBundle = (arrayList.size() + 101) - 1;
                            getCache().put(MAGAZINE_ID_ARRAY_CACHE_KEY, arrayList);
                        }
                    } else {
                        notificationBundle = 6;
                    }
                    break;
                default:
                    notificationBundle = 0;
                    break;
            }
            bundleId = notificationBundle;
        } else {
            // Messages of unknown type all share bundle 6.
            bundleId = 6;
        }
        Type cachedMessagesType = new NotificationMessageListType().getType();
        // Messages already shown in this bundle, in arrival order; empty when nothing is cached or
        // the bundle was dismissed.
        List<NotificationMessage> cachedMessages = (List) getCache().get(cacheKey(bundleId), cachedMessagesType);
        if (cachedMessages == null) {
            cachedMessages = new ArrayList();
        }
        String channel = "general_flipboard";
        if (!TextUtils.isEmpty(message.actionURL)) {
            // A message with a URL becomes its own notification with a fresh id from idBase, so it
            // is never grouped and is not added to the cached list; a large image takes precedence
            // over the small one.
            notification = message.largeImage != null ? new RemoteImageNotification(BaseNotification.idBase++, message.getContentTitle(context), message.getContentText(context), message.actionURL, message.largeImage, message.dateSent, analyticsExtras) : new OptionalImageNotification(BaseNotification.idBase++, message.getContentTitle(context), message.getContentText(context), message.actionURL, message.smallImage, message.dateSent, analyticsExtras);
            long expireAt = message.expireAt;
            // A positive expireAt wraps the notification in DelayedNotification; zero or a
            // negative value leaves it unwrapped.
            if (expireAt > 0) {
                notification = new DelayedNotification(notification, expireAt);
            }
            // The Firebase event is logged only on API 26 and up, and the channel switches to
            // breaking news only when the remote config flag is true.
            if (Build.VERSION.SDK_INT >= 26) {
                Bundle breakingNewsParams = new Bundle();
                breakingNewsParams.putString("item_name", message.title);
                FlipboardManager.getInstance().getFirebaseAnalytics().logEvent("breaking_news_notification", breakingNewsParams);
                if (Build.VERSION.SDK_INT >= 26 && FirebaseRemoteConfig.getInstance().getBoolean("show_in_breaking_news_channel")) {
                    channel = "breaking_news";
                }
            }
        } else {
            String imageUrl;
            if (message.isOfKnownType()) {
                cachedMessages.add(message);
                // The first message of a bundle shows the actor's image; once grouped, the image
                // is dropped, the type becomes the group type and the group display is logged.
                if (cachedMessages.size() == 1) {
                    imageUrl = message.group.actor.image;
                } else {
                    imageUrl = null;
                    analyticsExtras.putString(CommonEventData.type.toString(), message.group.type);
                    logDisplayedGroup(cachedMessages.size(), message.group.type);
                }
                analyticsExtras.putInt(CommonEventData.number_items.toString(), cachedMessages.size());
                // Using bundleId as the notification id makes each new message replace the
                // bundle's previous notification instead of adding another.
                notification = new MultiRowNotification(bundleId, message.actionURL, imageUrl, buildTitle(context, bundleId, cachedMessages), buildContentTexts(context, cachedMessages), analyticsExtras);
            } else {
                cachedMessages.add(message);
                analyticsExtras.putInt(CommonEventData.number_items.toString(), cachedMessages.size());
                // A single unknown-type message uses buildTitle's text, which is its content text,
                // as the body; two or more collapse into a count title over one row per message.
                if (cachedMessages.size() == 1) {
                    notification = message.largeImage != null ? new RemoteImageNotification(bundleId, message.getContentTitle(context), buildTitle(context, bundleId, cachedMessages), message.actionURL, message.largeImage, message.dateSent, analyticsExtras) : new OptionalImageNotification(bundleId, message.getContentTitle(context), buildTitle(context, bundleId, cachedMessages), message.actionURL, message.smallImage, message.dateSent, analyticsExtras);
                } else {
                    notification = new MultiRowNotification(bundleId, message.actionURL, buildTitle(context, bundleId, cachedMessages), buildContentTexts(context, cachedMessages), analyticsExtras);
                    analyticsExtras.putString(CommonEventData.type.toString(), message.group.type);
                    logDisplayedGroup(cachedMessages.size(), message.group.type);
                }
            }
        }
        // The delete intent carries the notification id and uses it as the request code, so each
        // notification gets its own broadcast.
        Intent deleteIntent = new Intent(context, ClearNotificationReceiver.class);
        deleteIntent.putExtra("extra_clear_id", notification.getId());
        notification.setDeleteIntent(PendingIntent.getBroadcast(context, notification.getId(), deleteIntent, 268435456));
        notification.show(context, channel);
        // The cache is non-null here because getCache ran for the lookup above; in the URL branch
        // the list is unchanged and is rewritten as it was.
        cache.put(cacheKey(bundleId), cachedMessages);
    }

    public static void clearAll(Context ctx) {
        // This also drops the magazine id list, so later magazines are numbered from 101 again.
        getCache().clear();
        ((NotificationManager) ctx.getSystemService("notification")).cancelAll();
    }

    private static Cache getCache() {
        // Built on first use in the app context's cache directory, storing entries as JSON files.
        if (cache == null) {
            cache = new FileCache(FlipboardManager.getInstance().getAppContext().getCacheDir(), new JsonFileStore());
        }
        return cache;
    }

    /**
     * Drop checks run in order: muted actor, known type without an actor, then addedPost without a
     * magazine; the first match logs its reason. message.group must be non-null.
     */
    public static void handleMessage(Context ctx, NotificationMessage message) {
        logReceived(message.actionURL, message.usage_event_type);
        NotificationMessage.Group group = message.group;
        if (group.actor != null && group.actor.isMuted()) {
            logDropped("muted", message.actionURL, message.usage_event_type);
        } else if (message.isOfKnownType() && group.actor == null) {
            logDropped("missing actor", message.actionURL, message.usage_event_type);
        } else if ("addedPost".equals(group.type) && group.magazine == null) {
            logDropped("missing magazine", message.actionURL, message.usage_event_type);
        } else {
            boolean ignoreUidCheck;
            UserSession sessionUser = FlipboardManager.getInstance().getCurrentUser();
            // Only the text "true", in any letter case, skips the uid check.
            if (message.ignoreUid == null || !message.ignoreUid.equalsIgnoreCase("true")) {
                ignoreUidCheck = false;
            } else {
                ignoreUidCheck = true;
            }
            // A message is shown only with non-empty content text and either a skipped uid check
            // or a uid equal to the current user's; e.g. text with a null uid falls through to
            // "bad uid".
            if (!TextUtils.isEmpty(message.getContentText(ctx))) {
                if (ignoreUidCheck) {
                    displayMessage(ctx, message);
                    return;
                } else if (message.uid != null && message.uid.equals(sessionUser.uid)) {
                    displayMessage(ctx, message);
                    return;
                }
            }
            logDropped(TextUtils.isEmpty(message.getContentText(ctx)) ? "no message" : "bad uid", message.actionURL, message.usage_event_type);
            Logger.MAIN.warn("unable to display notification: (uid=%s): %s [%s]", message.uid, message, message.actionURL);
        }
    }

    /**
     * Callers add the message before calling, so the bundle always holds at least one message.
     */
    private static String buildTitle(Context context, int bundleId, List<NotificationMessage> bundle) {
        String title;
        if (bundleId == 1) {
            // With three follow messages, the multiple-title string gets the first actor's name
            // and "2" for the others.
            switch (bundle.size()) {
                case 1:
                    return bundle.get(0).getContentText(context);
                case 2:
                    return context.getString(StringIds.notification_title_followed_two, bundle.get(0).group.actor.name, bundle.get(1).group.actor.name);
                default:
                    return context.getString(StringIds.notification_title_followed_multiple, bundle.get(0).group.actor.name, String.valueOf(bundle.size() - 1));
            }
        } else if (bundleId == 2) {
            switch (bundle.size()) {
                case 1:
                    return bundle.get(0).getContentText(context);
                case 2:
                    return context.getString(StringIds.notification_title_shared_two, bundle.get(0).group.actor.name, bundle.get(1).group.actor.name);
                default:
                    return context.getString(StringIds.notification_title_shared_multiple, bundle.get(0).group.actor.name, String.valueOf(bundle.size() - 1));
            }
        } else if (bundleId != 6) {
            // Bundle 0 and other ids below 101 get no title; magazine bundles show the message
            // count and the first message's magazine text.
            if (bundleId < 101) {
                title = null;
            } else if (bundle.size() == 1) {
                title = bundle.get(0).getContentText(context);
            } else {
                title = context.getString(StringIds.notification_title_added_post_multiple, String.valueOf(bundle.size()), bundle.get(0).group.magazine.magazineText);
            }
            return title;
        } else if (bundle.size() == 1) {
            return bundle.get(0).getContentText(context);
        } else {
            return context.getString(StringIds.number_new_notifications, String.valueOf(bundle.size()));
        }
    }

    private static String[] buildContentTexts(Context context, List<NotificationMessage> bundle) {
        // One row per cached message, in the order they were added.
        String[] contentTexts = new String[bundle.size()];
        for (int i = 0; i < bundle.size(); i++) {
            contentTexts[i] = bundle.get(i).getContentText(context);
        }
        return contentTexts;
    }

    private static void logReceived(String url, String eventType) {
        // Logged for every incoming message before any drop check runs.
        UsageEvent.create(EventAction.system_notification, EventCategory.push_message).set(CommonEventData.method, "received").set(CommonEventData.url, url).set(CommonEventData.type, eventType).submit();
    }

    private static void logDropped(String droppedReason, String notificationUrl, String notificationType) {
        // The drop reason is sent in the item_type field.
        UsageEvent.create(EventAction.system_notification, EventCategory.push_message).set(CommonEventData.method, "dropped").set(CommonEventData.url, notificationUrl).set(CommonEventData.type, notificationType).set(CommonEventData.item_type, droppedReason).submit();
    }

    private static void logDisplayedGroup(int numberItems, String notificationType) {
        // Logged each time a bundle of two or more messages is shown.
        UsageEvent.create(EventAction.system_notification, EventCategory.push_message).set(CommonEventData.method, "display_group").set(CommonEventData.number_items, Integer.valueOf(numberItems)).set(CommonEventData.type, notificationType).submit();
    }
}
