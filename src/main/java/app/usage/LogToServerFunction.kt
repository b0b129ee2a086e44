package app.usage

import flipboard.util.reportException

/**
 * Logging callback method from the usage code.
 */
internal object LogToServerFunction : Function2<Throwable, String?, Unit> {

    override fun invoke(error: Throwable, description: String?) = reportException(error, description)
}
