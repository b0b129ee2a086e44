/*
 * JSON bean wrapping the topic groups of a board customization response.
 */
package flipboard.model.flapresponse

import json.store.JsonBean

class CustomizeBoardResponse(
    val groups: List<TopicGroup>
) : JsonBean()
