/*
 * Supplies the manager's application context, read again on every call.
 */
package flipboard.service

import android.content.Context

internal class ContextProvider(private val manager: FlipboardManager) : Function0<Context?> {
    override fun invoke(): Context? {
        return manager.appContext
    }

}
