package flipboard.gui.section.cover

import flipboard.model.CommentaryResult

/**
 * Shows the profile metrics of the fetched cover item activity on the cover.
 */
internal class CoverActivityConsumer(private val cover: SectionCover) : (CommentaryResult) -> Unit {
    override fun invoke(result: CommentaryResult) {
        val metrics = result.profileMetrics
        if (metrics != null && metrics.isNotEmpty()) {
            cover.post { cover.setMetrics(metrics) }
        }
    }
}
