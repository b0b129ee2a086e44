/*
 * Adapts user session events to a login observer. Only SYNC_FAILED and SYNC_SUCCEEDED are
 * forwarded, both as LoginResult.SUCCEEDED with the manager as source, and other events are
 * ignored.
 */
package flipboard.service

import app.util.Observer

internal class SyncStateListener(
  private val app: FlipboardManager,
  private val delegate: Observer<FlipboardManager, FlipboardManager.LoginResult, Any?>
) : Observer<UserSession, UserSession.UserEventType, Any?> {
  override fun update(session: UserSession, eventType: UserSession.UserEventType, arg: Any?) {
    if (eventType == UserSession.UserEventType.SYNC_FAILED || eventType == UserSession.UserEventType.SYNC_SUCCEEDED) {
      delegate.update(app, FlipboardManager.LoginResult.SUCCEEDED, null)
    }
  }
}
