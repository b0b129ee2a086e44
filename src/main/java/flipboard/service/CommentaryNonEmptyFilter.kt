package flipboard.service

import flipboard.model.CommentaryResult
import io.reactivex.functions.Predicate

/** Keeps commentary answers that have items. */
internal object CommentaryNonEmptyFilter : Predicate<CommentaryResult> {
    override fun test(result: CommentaryResult): Boolean = !result.items.isNullOrEmpty()
}
