package flipboard.gui

import flipboard.model.CommentaryResult
import io.reactivex.functions.Predicate

/** Passes on a commentary result only when it holds items. */
internal class CommentaryItemFilter : Predicate<List<CommentaryResult.Item>> {
    override fun test(items: List<CommentaryResult.Item>): Boolean = items.isNotEmpty()

    companion object {
        @JvmField
        val instance = CommentaryItemFilter()
    }
}
