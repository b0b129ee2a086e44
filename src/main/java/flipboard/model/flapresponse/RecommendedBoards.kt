/*
 * Recommended boards response holding three optional TopicInfo lists.
 */
package flipboard.model.flapresponse

import json.store.JsonBean

import app.util.isNotEmptyCollection

import flipboard.model.TopicInfo

/**
 * Recommended boards response
 */
class RecommendedBoards(
    val recommendedResults: List<TopicInfo>?,
    val editorialResults: List<TopicInfo>?,
    val boards: List<TopicInfo>?
) : JsonBean() {

    /**
     * True when at least one of the three lists passes isNotEmptyCollection, and false only if all
     * three fail.
     */
    val isValid: Boolean
        get() = recommendedResults.isNotEmptyCollection() || editorialResults.isNotEmptyCollection()
                || boards.isNotEmptyCollection()
}
