package flipboard.notifications;

import flipboard.model.NotificationMessage;

import java.util.ArrayList;

/**
 * Type token for a list of notification messages.
 */
final class NotificationMessageListType extends json.store.JsonTypeToken<ArrayList<NotificationMessage>> {
}
