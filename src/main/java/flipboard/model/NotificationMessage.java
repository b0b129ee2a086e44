/*
 * Push notification payload whose Group names the event type, the acting user and optionally a
 * magazine. getContentTitle and getContentText turn it into display strings. isOfKnownType decides
 * the text path: known group types get a localized sentence naming the actor, and any other type
 * falls back to the raw alert text.
 */
package flipboard.model;

import android.content.Context;
import android.text.TextUtils;

import app.resources.StringIds;
import json.store.JsonBean;

import flipboard.service.FlipboardManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

public class NotificationMessage extends JsonBean {
    public String uid;
    public String flab_cell_id;
    public String flab_experiment_id;
    public String title;
    public String alert;
    public String smallImage;
    public String largeImage;
    public String ignoreUid;
    /**
     * Initialized so that a message built without a group still has one, and reading group.type
     * gives null instead of throwing.
     */
    public Group group = new Group();
    public String actionURL;
    public String usage_event_type;
    public long dateSent;
    public long expireAt;
    public String serviceMsgId;

    public String getContentText(Context context) {
        String result = null;

        // This check also guards the string switch, which would throw on a null type;
        // isOfKnownType returns false for null.
        if (isOfKnownType()) {
            switch(group.type) {
                case Group.GROUP_TYPE_FOLLOWED:
                    // Each case uses its own format resource, with the actor's name as the first
                    // argument.
                    result = context.getString(StringIds.notification_title_followed, group.actor.name);
                    break;
                case Group.GROUP_TYPE_SHARED:
                    result = context.getString(StringIds.notification_title_shared, group.actor.name);
                    break;
                case Group.GROUP_TYPE_ADDED_POST:
                    Group.Magazine magazine = group.magazine;
                    if (magazine == null) {
                        //fall back to body alert
                        result = this.alert;
                    } else {
                        result = context.getString(StringIds.notification_title_added_post, group.actor.name, magazine.magazineText);
                    }
                    break;
            }
        } else {
            result = this.alert;
        }

        return result;
    }

    public String getContentTitle(Context context) {
        // A null or empty title falls back to the app-title string resource.
        return TextUtils.isEmpty(title) ? context.getString(StringIds.flipboard_app_title) : title;
    }

    public boolean isOfKnownType() {
        // Only the followed and shared types count as known; a null type gives false because the
        // list holds no null.
        return Arrays.asList(Group.GROUP_TYPE_FOLLOWED, Group.GROUP_TYPE_SHARED).contains(group.type);
    }

    public static class Group extends JsonBean {
        public static final String GROUP_TYPE_FOLLOWED = "followedYou";
        public static final String GROUP_TYPE_SHARED = "sharedWithYou";
        public static final String GROUP_TYPE_ADDED_POST = "addedPost";

        public String type;
        public Actor actor;

        /**
         * Inside Group this name resolves to the nested Group.Magazine, not the package's
         * top-level Magazine class.
         */
        public Magazine magazine;

        /**
         * Source-retention marker for group type strings, dropped after compilation.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface GroupType {}

        public static class Actor extends JsonBean {
            public String name;
            public String image;
            public long uid;

            public boolean isMuted() {
                FlipboardManager fm = FlipboardManager.getInstance();
                // Looks up the uid, converted to its decimal string, among the current user's
                // muted authors.
                return fm.getCurrentUser().isAuthorMuted(String.valueOf(uid));
            }
        }

        public static class Magazine extends JsonBean {
            public String magazineId;
            public String magazineText;
        }
    }
}
