/*
 * On success, shows the returned avatar URL, dismisses the progress dialog and closes the chooser,
 * which runs its callback. On error, it only dismisses the progress dialog.
 */
package flipboard.gui

import app.rx.ImageSubscriber
import flipboard.model.FlapObjectResult

class AvatarUploadSubscriber(private val owner: AvatarImageSubscriber) : ImageSubscriber<FlapObjectResult<String>>() {
    override fun onNext(value: FlapObjectResult<String>) {
        owner.chooser.applyAvatarUrl(value.result)
        owner.chooser.activity.dismissProgressDialog()
        owner.chooser.finishChooser(true)
    }

    override fun onError(e: Throwable) {
        owner.chooser.activity.dismissProgressDialog()
    }
}
