/*
 * Jumps the flip view to each position the scrubber reports, passing false as the flag; stopping a
 * scrub does nothing.
 */
package flipboard.gui.section

import flipboard.flip.FlipView

class ScrubberListener(private val flipView: FlipView) : SectionScrubber.ScrubberListener {
    override fun onScrubStopped() {
    }

    override fun onPositionChanged(position: Int) {
        flipView.flipTo(position, false)
    }
}
