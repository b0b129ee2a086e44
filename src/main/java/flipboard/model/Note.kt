/*
 * Mutable JsonBean holding a note's text and its section links, both null until set.
 */
package flipboard.model

import json.store.JsonBean

class Note : JsonBean() {
    var text: String? = null
    var sectionLinks: List<FeedSectionLink>? = null
}
