/*
 * JsonBean describing one media file, whose width and height default to 0 when the constructor
 * omits them.
 */
package flipboard.model

import json.store.JsonBean

class MediaFile(
        val type: String?,
        val uri: String?,
        val width: Int = 0,
        val height: Int = 0
) : JsonBean()
