package flipboard.gui.section

import flipboard.util.Logger

/**
 * The log of the section paginator ([Paginator], [SectionEventHandler]); off unless "paginator" is enabled in the
 * debug logs.
 */
internal val paginatorLog: Logger = Logger.getLogger("paginator")

/**
 * Logs the message that [message] builds at debug level; the message is built only when the log is enabled.
 */
internal inline fun Logger.debug(message: () -> String) {
    if (isEnabled) {
        debug("%s", message())
    }
}

/**
 * Holds the paginator's log for the section event handler.
 */
internal object PaginatorLogHolder {
    val logger: Logger
        get() = paginatorLog
}
