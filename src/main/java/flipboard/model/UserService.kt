/*
 * Holds one service account of a user as a JSON bean, with profileImageUrl as a shortcut that
 * reads and replaces profileImage.
 */
package flipboard.model

import json.store.JsonBean

/**
 * Internal representation of a user's service connection.
 */
data class UserService(
        val email: String? = null,
        var name: String? = null,
        val profileURL: String? = null,
        val remoteid: String?,
        var screenname: String? = null,
        val service: String? = null,
        val userid: String? = null,
        val subscriptionLevel: String?,
        val subscriptionLevelDisplayName: String?,
        var confirmedEmail: Boolean = false,
        val createdTime: Long = 0,
        val cookies: List<Cookie>?,
        var profileImage: Image? = null,
        val profileSection: FeedSection?,
        var allowedToSubscribe: Boolean = true,
        var description: String? = null,
        val links: List<WebLink>?
) : JsonBean() {
    /**
     * The getter gives null when there is no profileImage; the setter builds a whole new Image
     * from the value alone, so other data of the previous image is not kept.
     */
    var profileImageUrl: String?
        get() = profileImage?.image
        set(value) { profileImage = Image(value,null,null,null,videoURL = null) }
}
