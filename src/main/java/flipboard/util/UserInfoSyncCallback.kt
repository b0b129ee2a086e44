/*
 * Runs after the user info update started by FlapResponseConsumer. It marks first launch as done
 * when success tracking is on, then reports sign-in success with the user's hasToc flag.
 */
package flipboard.util

import app.util.Observer
import flipboard.model.UserInfo
import flipboard.service.FlipboardManager

internal class UserInfoSyncCallback<E, M, A>(
  private val parent: FlapResponseConsumer<*>,
  private val userInfo: UserInfo
) : Observer<FlipboardManager, FlipboardManager.LoginResult, Any?> {
  override fun update(o: FlipboardManager, arg: FlipboardManager.LoginResult, data: Any?) {
    if (parent.trackSuccess) {
      FlipboardManager.getCurrentInstance().markFirstLaunchDone()
    }
    LoginManager.notifySuccessFor(parent.listener, parent.callback, userInfo.hasToc, null)
  }
}
