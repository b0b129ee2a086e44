package flipboard.gui.section

/**
 * A row of the section lists (content guide, options): [viewType] picks the row layout in [SectionItemAdapter]
 * (0 = header, 1 = content).
 */
abstract class ListItem(val viewType: Int)
