package flipboard.gui.section

import flipboard.activities.LoginResult

/**
 * The user came back from signing in to accept a contributor invite: goes on with the invite once signed in.
 */
internal class InviteLoginResultHandler(private val listener: InviteLoginDialogListener) : (LoginResult) -> Unit {
    override fun invoke(result: LoginResult) {
        if (result.isSuccess) {
            listener.onComplete()
        }
    }
}
