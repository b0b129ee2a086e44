/*
 * JSON bean holding a VAST ad's creatives and impression tracking strings.
 */
package flipboard.model

import json.store.JsonBean

class VastAd(
    val Creatives: List<Creative>?,
    val Impression: List<String>?,
) : JsonBean()
