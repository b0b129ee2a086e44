/*
 * Type token that captures Map<String, *> for JSON parsing and is used for dynamic strings.
 */
package flipboard.service

import json.store.JsonTypeToken

class StringMapTypeToken internal constructor() : JsonTypeToken<Map<String, *>>()
