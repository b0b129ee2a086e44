package flipboard.gui

import flipboard.service.Section
import flipboard.util.Logger
import io.reactivex.functions.Consumer

/** Logs a board that was created from a topic of the home carousel. */
internal class TopicalBoardLogger private constructor() : Consumer<Section> {
    override fun accept(section: Section) {
        Logger.MAIN.info("created topical board %s", section.remoteId)
    }

    companion object {
        @JvmField
        val instance = TopicalBoardLogger()
    }
}
