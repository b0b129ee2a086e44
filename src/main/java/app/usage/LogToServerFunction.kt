package app.usage

import flipboard.util.logToServer

/**
 * Logging callback method from the usage code.
 */
internal object LogToServerFunction : Function2<Throwable, String?, Unit> {

    override fun invoke(error: Throwable, description: String?) = logToServer(error, description)
}
