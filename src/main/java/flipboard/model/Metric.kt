/*
 * A count to show the user: type holds one of the companion's TYPE_ keys, raw holds the number and
 * value holds its display text, which defaults to "0" while raw defaults to 0.
 */
package flipboard.model

import json.store.JsonBean

class Metric @JvmOverloads constructor(
        val type: String,
        val displayName: String? = null,
        val raw: Int = 0,
        /**
         * value should be a human-readable representation of a number, suitable for showing to the user.
         */
        val value: String = "0"
) : JsonBean() {

    companion object {
        @JvmField
        val TYPE_ARTICLES = "articles"

        @JvmField
        val TYPE_CONTRIBUTORS = "contributors"

        @JvmField
        val TYPE_FAVORITE = "favorite"

        @JvmField
        val TYPE_FOLLOWERS = "follower"

        @JvmField
        val TYPE_FOLLOWING = "follow"

        @JvmField
        val TYPE_GROUPS_COUNT = "groupCount"

        @JvmField
        val TYPE_MAGAZINE_COUNT = "magazineCount"

        @JvmField
        val TYPE_PLACEHOLDER = "placeholder"
    }
}
