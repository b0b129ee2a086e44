package flipboard.gui.section.magazinegrid

import flipboard.model.Magazine

/**
 * A tile of a group (community) magazine the user is a member of.
 */
class MagazineGroupItem(val magazine: Magazine)
