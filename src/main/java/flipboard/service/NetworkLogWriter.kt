package flipboard.service

import flipboard.util.Logger

/** Writes the network layer's messages to [logger] (the "network" log). */
internal class NetworkLogWriter(private val logger: Logger) : (String) -> Unit {
    override fun invoke(message: String) {
        logger.info("%s", message)
    }
}
