package flipboard.gui.section

import io.reactivex.functions.Consumer

/**
 * Logs a failed similar-articles lookup (the lookup is best effort: the section goes on without it).
 */
internal class SimilarArticlesErrorHandler(private val loader: SimilarArticlesLoader) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        if (SimilarArticlesLoader.loggingEnabled) {
            paginatorLog.warn("similar articles failed: %s", error)
        }
    }
}
