/*
 * Moves the presenter's scrubber, if one exists, to each reported position; the fromUser flag is
 * not used.
 */
package flipboard.gui.section

class ScrubberPositionHandler(private val host: SectionViewPresenter) : (Int, Boolean) -> Unit {
    override fun invoke(position: Int, fromUser: Boolean) {
        setScrubberPosition(position, fromUser)
    }

    fun setScrubberPosition(position: Int, fromUser: Boolean) {
        host.scrubber?.setPosition(position)
    }
}
