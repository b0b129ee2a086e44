package flipboard.gui

import flipboard.gui.board.MagazineDialogs

internal object TopicalBoardErrorHandler : e.b.d.e_2<Throwable> {
    override fun accept(throwable: Throwable) {
        MagazineDialogs.logMagazineEvent("topical_board", 0, "home_carousel")
    }
}
