package flipboard.service

import flipboard.util.Logger

/**
 * Writes each message to [log].
 */
internal class LogFunction(private val log: Logger) : Function1<String, Unit> {
    override fun invoke(message: String) {
        log.debug(message)
    }
}
