package flipboard.model.flapresponse

import json.store.JsonBean

/**
 * Content guide response
 */
class ContentGuideResponse(
    val groups: List<ContentGuideGroup>
) : JsonBean()
