/*
 * JSON bean pairing a link title with its URL.
 */
package flipboard.model

import json.store.JsonBean

class WebLink(
    val title: String,
    val url: String
) : JsonBean()
