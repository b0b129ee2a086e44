package flipboard.gui.board

import flipboard.activities.FlipboardActivity

/** Gives a carousel page the activity that hosts the carousel. */
internal class SourceMagazineRow(private val adapter: HomeCarouselAdapter) : () -> FlipboardActivity? {
    override fun invoke(): FlipboardActivity? = adapter.activity
}
