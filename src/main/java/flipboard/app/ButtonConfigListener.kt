/*
 * Completion listener passed to Button.configure at startup; onComplete does nothing with the
 * result.
 */
package flipboard.app

import com.rallelio.sdk.Button

internal object ButtonConfigListener : Button.OnConfigureListener {
    override fun onComplete(error: Throwable?) {
    }
}
