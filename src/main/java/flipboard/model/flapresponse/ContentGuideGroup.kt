package flipboard.model.flapresponse

import json.store.JsonBean

/**
 * A group in [ContentGuideResponse]
 */
class ContentGuideGroup (
    val title: String?,
    val sections: List<ContentGuideItem> = ArrayList(),
    val groupid: String?
) : JsonBean()
