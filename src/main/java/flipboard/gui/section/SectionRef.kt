/*
 * Holds a section id together with a Long timestamp; both are read-only.
 */
package flipboard.gui.section

class SectionRef(val sectionId: String, val timestamp: Long)
