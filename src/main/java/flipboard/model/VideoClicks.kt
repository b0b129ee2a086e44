/*
 * JSON bean with a click-through target and its click-tracking strings.
 */
package flipboard.model

import json.store.JsonBean

class VideoClicks(
    val ClickThrough: String?,
    val ClickTracking: List<String>?,
) : JsonBean()
