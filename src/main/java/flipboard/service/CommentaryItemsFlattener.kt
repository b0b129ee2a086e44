package flipboard.service

import flipboard.model.CommentaryResult
import io.reactivex.Observable
import io.reactivex.functions.Function

/** The items of a commentary answer, one by one. */
internal object CommentaryItemsFlattener : Function<CommentaryResult, Observable<CommentaryResult.Item>> {
    override fun apply(result: CommentaryResult): Observable<CommentaryResult.Item> = Observable.fromIterable(result.items)
}
