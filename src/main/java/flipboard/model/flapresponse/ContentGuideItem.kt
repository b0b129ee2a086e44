package flipboard.model.flapresponse

import json.store.JsonBean

import flipboard.model.Image

/**
 * An item in [ContentGuideGroup]
 */
class ContentGuideItem (
    val type: String?,
    val service: String?,
    val title: String?,
    val remoteid: String?,
    val image: Image?,
    val authorImage: Image?,
    val description: String?,
    val followers: Int,
    val feedType: String?
) : JsonBean()
