/*
 * An RxJava mapping function that builds a Section from the first result of a boards response; an
 * empty result list makes first() throw.
 */
package flipboard.gui

import flipboard.model.BoardsResponse
import flipboard.service.Section
import io.reactivex.functions.Function

internal object BoardsToSection : Function<BoardsResponse, Section> {

    override fun apply(t: BoardsResponse): Section {
        return Section(t.results.first())
    }
}
