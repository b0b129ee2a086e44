/*
 * Checks the delayed posting of the SDK's app-to-app notification by moving the main looper's
 * clock forward. Robolectric runs delayed tasks only when the looper is idled, so the two idleFor
 * calls stand in for the time that passes. After 4000 ms nothing is posted; one second later the
 * notification is there, with its channel, texts and content intent.
 */
package com.rallelio.sdk.internal

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.rallelio.sdk.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 73: five seconds after an app-to-app hand-off the Button SDK posts its notification on its own channel. */
@RunWith(RobolectricTestRunner::class)
class NotificationFactoryTest {
    @Test
    fun appToAppNotificationIsPostedOnTheButtonChannelAfterFiveSeconds() {
        val context: Context = RuntimeEnvironment.getApplication()
        // The SDK is configured before NotificationFactory.getInstance is used.
        Button.configure(context, "app-test", null)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        NotificationFactory.getInstance(context)
            .displayAppToAppNotification(Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/p/1")).setPackage(context.packageName))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000))
        // Until the delayed task runs, the lookup by id returns null.
        assertNull(shadowOf(manager).getNotification(1986))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        val notification = shadowOf(manager).getNotification(1986)
        assertEquals("button_sdk", notification.channelId)
        assertEquals("Notifications", manager.getNotificationChannel("button_sdk").name)
        assertEquals("Continue in the app", shadowOf(notification).contentTitle)
        assertEquals("Tap to open Flipboard", shadowOf(notification).contentText)
        // The shadow of the PendingIntent exposes the intent it wraps, which keeps the ACTION_VIEW
        // it was given.
        assertEquals(Intent.ACTION_VIEW, shadowOf(notification.contentIntent).savedIntent.action)
    }
}
