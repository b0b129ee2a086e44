package flipboard.gui.board

/** Fills the home model once from the launch intent: the first commit's [HomeViewModelInitializer], by the name the activity calls. */
internal typealias ModelInitializer = HomeViewModelInitializer
