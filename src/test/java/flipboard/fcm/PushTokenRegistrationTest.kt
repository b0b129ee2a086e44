package flipboard.fcm

import com.google.gson.JsonObject
import com.google.firebase.iid.FirebaseInstanceId
import flapserver.FlapServer
import flipboard.AppProcess
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 72: signing in registers the device's push token for the user on the server, and so does a new token. */
@RunWith(RobolectricTestRunner::class)
class PushTokenRegistrationTest : ServerProcessTest() {
    @Suppress("UNCHECKED_CAST")
    private fun tokensOnServer(uid: String): List<String> {
        val users = FlapServer::class.java.getDeclaredField("users").apply { isAccessible = true }.get(server) as Map<String, JsonObject>
        return users.getValue(uid).getAsJsonArray("tokens")?.map { it.asString } ?: emptyList()
    }

    @Test
    fun signingInRegistersTheTokenAndANewTokenIsRegisteredAgain() {
        val token = FirebaseInstanceId.getInstance().instanceId.result!!.token
        assertEquals(emptyList<String>(), tokensOnServer("1"))

        AppProcess.signIn()
        AppProcess.waitUntil("the token registration") { tokensOnServer("1").isNotEmpty() }
        assertEquals(listOf(token), tokensOnServer("1"))
        AppProcess.waitUntil("the registration to finish") { FcmManager.fcmRegisteredWithFlap && !FcmManager.registeringFlap }

        Robolectric.buildService(FlipboardFcmMessagingService::class.java).create().get().onNewToken(token)
        AppProcess.waitUntil("the new token's registration") { FcmManager.fcmRegisteredWithFlap }
        assertEquals(listOf(token), tokensOnServer("1"))
    }
}
