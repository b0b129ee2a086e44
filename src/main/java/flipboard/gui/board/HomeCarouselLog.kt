/*
 * Shared logger for the home carousel pager's debug messages.
 */
package flipboard.gui.board

import flipboard.util.Logger

val homeCarouselLog = Logger.getLogger("home carousel pager")
