package flipboard.model

import json.store.JsonBean

class CompanionAds(val companion_ad: Ad) : JsonBean() {
    private var index = 0

    // Positive indices are stored one-based and returned zero-based; special negative values pass through
    fun getIndex(): Int {
        return if (index > 0) index - 1 else index
    }

    fun isOutsideCarousel(): Boolean {
        return getIndex() == INDEX_BEFORE_PROMOTED_ITEM || getIndex() == INDEX_AFTER_PROMOTED_ITEM
    }

    companion object {
        /**
         * Companion ad will appear after the promoted item, outside the carousel
         */
        const val INDEX_AFTER_PROMOTED_ITEM = -1

        /**
         * Companion ad will appear before the promoted item, outside the carousel
         */
        const val INDEX_BEFORE_PROMOTED_ITEM = -2

        /**
         * Companion ad will appear after all other items in the carousel
         */
        const val INDEX_LAST_CAROUSEL_ITEM = -3
    }
}
