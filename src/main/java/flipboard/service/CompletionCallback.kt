/*
 * When run, tells an optional ad session it has loaded; with no session it does nothing.
 */
package flipboard.service

import app.mediacontrol.BaseAdSession

internal class CompletionCallback(private val completion: BaseAdSession?) : () -> Unit {

    override fun invoke() {
        completion?.notifyLoaded()
    }
}
