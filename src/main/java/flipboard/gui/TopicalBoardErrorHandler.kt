/*
 * On any error, logs a topical_board magazine event for home_carousel; the throwable itself is
 * ignored.
 */
package flipboard.gui

import flipboard.gui.board.MagazineDialogs

internal object TopicalBoardErrorHandler : io.reactivex.functions.Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        MagazineDialogs.logMagazineEvent("topical_board", 0, "home_carousel")
    }
}
