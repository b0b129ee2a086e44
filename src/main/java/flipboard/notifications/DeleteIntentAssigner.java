/*
 * Copies the owning notification's deleteIntent onto each built Notification as an Rx map step;
 * the raw Function casts its input and passes a null notification through untouched.
 */
package flipboard.notifications;

import android.app.Notification;

/**
 * Installs the delete intent on the notification.
 */
class DeleteIntentAssigner implements io.reactivex.functions.Function {
	final BaseNotification owner;

	DeleteIntentAssigner(BaseNotification owner) {
		this.owner = owner;
	}

	public Notification applyDeleteIntent(Notification notification) {
		if (notification != null) {
			notification.deleteIntent = owner.deleteIntent;
		}
		return notification;
	}

	@Override
	public Object apply(Object o) throws Exception {
		Notification notification = (Notification) o;
		applyDeleteIntent(notification);
		return notification;
	}
}
