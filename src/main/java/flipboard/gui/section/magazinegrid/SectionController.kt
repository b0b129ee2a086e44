package flipboard.gui.section.magazinegrid

import android.view.View
import flipboard.model.Magazine

/**
 * Controls a page of the profile that lists sections (e.g. the groups the user belongs to).
 */
interface SectionController {
    /** The view of the page. */
    val view: View

    /** Shows these magazines. */
    fun showMagazines(magazines: List<Magazine>)

    /** Brings the page back to its start. */
    fun refresh()
}
