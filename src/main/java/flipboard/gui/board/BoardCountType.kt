package flipboard.gui.board

import flipboard.toolbox.usage.UsageEvent

/**
 * Stores the types of counting that we do for magazine boards
 *     1. how many magazines we display
 *     2. how many groups we display
 *
 * @property index the index of this item in the parent tab
 * @property metricType the type of metric that should be used to log this in usage events
 * @property usageType the type of usage that should be used to log
 */
enum class BoardCountType private constructor(val index: Int, val metricType: String, val usageType: UsageEvent.EventAction) {
	MAGAZINES(0, "magazineCount", UsageEvent.EventAction.tap_magazines),
	GROUPS(1, "groupCount", UsageEvent.EventAction.tap_groups)
}
