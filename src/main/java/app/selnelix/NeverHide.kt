/*
 * Default section filter for the source picker; keeps every section.
 */
package app.selnelix

import flipboard.service.Section

internal object NeverHide : (Section) -> Boolean {
    override fun invoke(section: Section): Boolean {
        return false
    }
}
