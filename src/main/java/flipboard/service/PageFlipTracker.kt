package flipboard.service

/** Counts the pages the user flipped in sections during this run of the app, and where the last flip landed. */
object PageFlipTracker {
    /** Pages flipped since the app started. */
    var flipCount = 0
        private set

    /** The page the last flip landed on, and the section's page count then. */
    var lastPosition = 0
        private set
    var lastPageCount = 0
        private set

    fun onPageFlipped(position: Int, pageCount: Int) {
        flipCount++
        lastPosition = position
        lastPageCount = pageCount
    }
}
