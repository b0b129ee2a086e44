/*
 * JSON response bean listing TocSection results, empty by default.
 */
package flipboard.model

import json.store.JsonBean

class BoardsResponse(val results: List<TocSection> = emptyList()) : JsonBean()
