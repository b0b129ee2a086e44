package flipboard.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Receives intents to clear notifications, and delegates on the main thread.
 */
public class ClearNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		new Handler(Looper.getMainLooper()).post(new ClearNotificationRunnable(this, context, intent));
	}
}
