/*
 * A titled group of setting names; both fields can be read anywhere but set only inside this
 * class, and the companion keys name the social and content groups.
 */
package flipboard.model

import json.store.JsonBean

class PushNotificationSettingGroup : JsonBean() {
    var titleKey: String? = null
        private set
    var settings: List<String>? = null
        private set

    companion object {
        const val TITLE_KEY_SOCIAL = "PUSH_NOTIFICATION_SETTINGS_GROUP_TITLE_SOCIAL"
        const val TITLE_KEY_CONTENT = "PUSH_NOTIFICATION_SETTINGS_GROUP_TITLE_CONTENT"
    }
}
