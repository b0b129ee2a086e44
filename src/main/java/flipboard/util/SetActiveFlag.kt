/*
 * A sync guard that turns on alwaysSync for the given session and always returns true.
 */
package flipboard.util

import flipboard.service.UserSession

internal class SetActiveFlag(
        private val service: UserSession
) : UserSession.SyncGuard {
    override fun run(): Boolean {
        service.alwaysSync = true
        return true
    }
}
