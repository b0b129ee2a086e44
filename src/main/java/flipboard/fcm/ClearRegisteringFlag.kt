/*
 * Clears FcmManager.registeringFlap so that a later token callback can start a new registration.
 */
package flipboard.fcm

import io.reactivex.functions.Action

internal object ClearRegisteringFlag : Action {

    override fun run() {
        FcmManager.registeringFlap = false
    }
}
