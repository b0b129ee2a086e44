/*
 * Stateless singleton RxJava Function, so one shared instance serves every map over boards
 * responses.
 */
package flipboard.gui.section

import io.reactivex.functions.Function
import flipboard.model.BoardsResponse

/** Maps every BoardsResponse to 1. */
internal object ConstantOneMapper : Function<BoardsResponse, Int> {
    override fun apply(response: BoardsResponse): Int = 1
}
