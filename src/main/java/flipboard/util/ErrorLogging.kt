package flipboard.util

/** Reports a caught exception (it did not crash the app) with [extraInfo] about the situation. */
fun Throwable.logHandledException(extraInfo: String? = null) = reportException(this, extraInfo)

/** Reports [error] to the crash reporting service with an optional [description]. */
fun logToServer(error: Throwable, description: String? = null) = reportException(error, description)
