/*
 * Builds FCM messages from key/value pairs and passes each one straight to the messaging service,
 * then reads the results from Robolectric's notification and alarm shadows. Follow messages for
 * the signed-in user share notification id 1; each new follower is added to that notification's
 * title, and messages for another uid are dropped. A content message with an expiry gets its own
 * id on the general channel, plus an alarm whose receiver cancels it. One test runs all steps in
 * order, because the notification counts and the follow bundle carry over from step to step.
 */
package flipboard.fcm

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import flipboard.AppProcess
import flipboard.notifications.NotificationExpirationReceiver
import flipboard.service.FlipboardManager
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Jobs 68-71: FCM messages reach FlipboardFcmMessagingService; social ones for this user are bundled into one
 * notification per kind, others' are dropped; a content push with an expiry is shown on the general channel and
 * cancelled when its alarm fires; dismissing a bundle clears it, so the next message starts a new one.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationsTest : ServerProcessTest() {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Each message gets a fresh service instance, so the follow bundle grows only if its state
     * lives outside the service object.
     */
    private fun push(vararg data: Pair<String, String>) {
        val extras = Bundle()
        extras.putString("from", "sender")
        data.forEach { (key, value) -> extras.putString(key, value) }
        Robolectric.buildService(FlipboardFcmMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(extras))
    }

    /**
     * The actor's uid is the name's length, e.g. "Grace" gives 5.
     */
    private fun followed(uid: String, name: String) = push("uid" to uid, "actionURL" to "",
            "group" to """{"type":"followedYou","actor":{"name":"$name","uid":${name.length}}}""")

    /**
     * This waits only until the notification exists, not until its title changes; callers that
     * expect an update wait on the title themselves.
     */
    private fun title(id: Int): String? {
        AppProcess.waitUntil("notification $id") { shadowOf(notifications).getNotification(id) != null }
        return shadowOf(notifications).getNotification(id).extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
    }

    @Test
    fun socialPushesAreBundledAndDismissedAndContentPushesExpire() {
        AppProcess.signIn()
        val uid = FlipboardManager.instance.currentUser.uid

        // The uid "999" is not the signed-in user's, so this follow is dropped and Grace's becomes
        // the first title.
        followed("999", "Stranger")
        followed(uid, "Grace")
        assertEquals("Grace followed you", title(1))
        followed(uid, "Linus")
        AppProcess.waitUntil("the second follower") { title(1) != "Grace followed you" }
        assertEquals("Grace and Linus followed you", title(1))
        // A single notification means the second follow updated the bundle instead of posting
        // another.
        assertEquals(1, shadowOf(notifications).allNotifications.size)

        // a share and a post added to a magazine come next; then the follow bundle is swiped away: its delete intent clears it
        push("uid" to uid, "actionURL" to "", "group" to """{"type":"sharedWithYou","actor":{"name":"Ada","uid":3}}""")
        push("uid" to uid, "actionURL" to "", "alert" to "Ada added a post to Reads",
                "group" to """{"type":"addedPost","actor":{"name":"Ada","uid":3},"magazine":{"magazineId":"m1","magazineText":"Reads"}}""")
        // Three notifications means the share and the added post each got a notification of their
        // own next to the follow bundle.
        AppProcess.waitUntil("the newer notifications") { shadowOf(notifications).allNotifications.size == 3 }
        // Sending the delete intent does what a swipe-away would do.
        shadowOf(notifications).getNotification(1).deleteIntent.send()
        AppProcess.waitUntil("the dismissal") { shadowOf(notifications).getNotification(1) == null }
        followed(uid, "Ada")
        // With the old bundle cleared, the next follow starts a new one naming only Ada.
        assertEquals("Ada followed you", title(1))

        val expireAt = System.currentTimeMillis() + 60_000
        push("uid" to uid, "title" to "Breaking", "alert" to "Something happened", "actionURL" to "flipboard://showsection/x",
                "expireAt" to expireAt.toString())
        AppProcess.waitUntil("the content notification") { shadowOf(notifications).allNotifications.size == 4 }
        // The content notification is the only active one whose id is not one of the social ids 1,
        // 2 or 6.
        val contentId = shadowOf(notifications).activeNotifications.single { it.id !in listOf(1, 2, 6) }.id
        val content = shadowOf(notifications).getNotification(contentId)
        assertEquals("Breaking", content.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Something happened", content.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("general_flipboard", content.channelId)
        assertNotNull(notifications.getNotificationChannel("general_flipboard"))

        // Exactly one scheduled alarm must target the expiration receiver, and it must fire at the
        // message's expireAt time.
        val alarm = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
                .single { shadowOf(it.operation).savedIntent.component?.className == NotificationExpirationReceiver::class.java.name }
        assertEquals(expireAt, alarm.triggerAtTime)
        val expiry = shadowOf(alarm.operation).savedIntent
        // Robolectric never fires alarms, so the receiver is called by hand with the alarm's saved
        // intent.
        NotificationExpirationReceiver().onReceive(context, expiry)
        assertNull(shadowOf(notifications).getNotification(contentId))
        // Expiry cancels only the content notification; the follow bundle stays.
        assertNotNull(shadowOf(notifications).getNotification(1))
    }
}
