// Stand-in for Helpshift SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed in the tree), used by the app/store island:
// decorates a notification by its type (support notifications get the default sound and lights).
package sdk.core.display;

import android.app.Notification;
import android.content.Context;

public class NotificationDecorator {
    public enum NotificationType {
        SUPPORT, CAMPAIGN
    }

    private final Context context;

    public NotificationDecorator(Context context) {
        this.context = context;
    }

    public Notification decorate(Notification notification, NotificationType type) {
        if (type == NotificationType.SUPPORT) {
            notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        }
        return notification;
    }
}
