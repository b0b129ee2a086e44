/*
 * Asks the flap server, on the io scheduler, to unregister this token for the user's uid. The
 * token is passed on even if it is null. Completion and errors are only logged, and
 * ImageSubscriber receives the result.
 */
package flipboard.fcm

import app.rx.ImageSubscriber
import flipboard.service.FlipboardManager
import flipboard.service.UserSession
import io.reactivex.schedulers.Schedulers

internal class UnregisterTokenHandler(val user: UserSession) : (String?) -> Unit {

    override fun invoke(token: String?) {
        FlipboardManager.getCurrentInstance().flapClient2.client.unregisterNotificationToken(user.uid, token)
                .subscribeOn(Schedulers.io())
                .doOnComplete(UnregisterSuccessLogger(this))
                .doOnError(UnregisterErrorLogger)
                .subscribe(ImageSubscriber())
    }
}
