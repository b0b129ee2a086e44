/*
 * Holds one shared logger under the section view fragment tag.
 */
package flipboard.gui.section

import flipboard.util.Logger

object SectionViewLogHolder {
    val logger = Logger.getLogger("section_view_fragment")
}
