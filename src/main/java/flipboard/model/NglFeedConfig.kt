/*
 * Feed display settings in which every field has a default: an empty remote id list, null header
 * text and images, and all three layout flags off.
 */
package flipboard.model

import json.store.JsonBean

class NglFeedConfig(
    val remoteIds: List<String> = emptyList<String>(),
    val headerImageURL: String? = null,
    val headerAuthorRemoteId: String? = null,
    val headerAuthorAvatarURL: String? = null,
    val headerAuthorName: String? = null,
    val headerDescription: String? = null,
    val hideHeaderBrackets: Boolean = false,
    val numberFirst10Items: Boolean = false,
    val firstItemOfGroupLarge: Boolean = false
) : JsonBean()
