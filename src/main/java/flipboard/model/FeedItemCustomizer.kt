/*
 * JSON bean pairing a url and id with their customizations; only url is reassignable.
 */
package flipboard.model

import json.store.JsonBean

class FeedItemCustomizer(
        var url: String?,
        val id: String?,
        val customizations: FeedItemCustomizations?): JsonBean()
