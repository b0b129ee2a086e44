/*
 * Holds the push setting groups, which outside code can read but not replace.
 */
package flipboard.model

import json.store.JsonBean

class PushNotificationSettingInfo : JsonBean() {
    var groups: List<PushNotificationSettingGroup>? = null
        private set

    /**
     * Returns the settings of the first group whose titleKey matches; returns null if groups is
     * null or no group matches.
     */
    fun getSettingsForGroup(groupTitleKey: String): List<String>? {
        return groups?.firstOrNull { it.titleKey == groupTitleKey }?.settings
    }
}
