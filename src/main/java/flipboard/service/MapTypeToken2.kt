package flipboard.service

import json.store.JsonTypeToken

/**
 * Type token for a JSON object read as a map.
 */
class MapTypeToken2 internal constructor() : JsonTypeToken<MutableMap<String, Any?>>()
