package flipboard.model.flapresponse

import json.store.JsonBean

import flipboard.model.TopicInfo

/**
 * A topic group with subsections.
 */
class TopicGroup(
    val title: String?,
    val subsections: List<TopicInfo> = emptyList()
) : JsonBean()
