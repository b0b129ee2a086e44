package flipboard.gui

import flipboard.gui.board.HomeCarouselActivity

/** Opens the page the activity was started for (or the one saved before) once the carousel is laid out. */
internal class ModelUpdateTask(
    private val owner: HomeCarouselSection,
    private val viewModel: HomeCarouselActivity.HomeViewModel,
    private val savedRemoteId: String?
) : Runnable {
    override fun run() {
        owner.navigateFromModel(viewModel, savedRemoteId)
    }
}
