/*
 * JsonBean holding a duration string plus optional media files, tracking events and click data.
 */
package flipboard.model

import json.store.JsonBean

class Linear(
        val Duration: String?,
        val MediaFiles: List<MediaFile>?,
        val TrackingEvents: TrackingEvents?,
        val VideoClicks: VideoClicks?
) : JsonBean()
