/*
 * String lists keyed by playback event: start, quartiles, midpoint, complete, pause and
 * fullscreen. Each may be null.
 */
package flipboard.model

import json.store.JsonBean

class Tracking(
        val firstQuartile: List<String>?,
        val thirdQuartile: List<String>?,
        val midpoint: List<String>?,
        val start: List<String>?,
        val complete: List<String>?,
        val pause: List<String>?,
        val fullscreen: List<String>?
) : JsonBean()
