package flipboard.fcm

import android.content.Context
import flipboard.service.UserSession

sealed class FcmEventBase

/** A new push token, for the host app (Briefing) to register. */
class TokenEvent(val token: String?) : FcmEventBase()

/** A push message for the host app (Briefing) to handle. */
class ContextDataEvent(val context: Context, val data: Map<String, String>) : FcmEventBase()

/** The signed-in user changed: the token moves from [currentUser] to [newUser]. */
class ChangeEvent(val currentUser: UserSession, val newUser: UserSession?, val token: String?) : FcmEventBase()
