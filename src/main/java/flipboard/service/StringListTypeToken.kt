/*
 * Type token that captures List<String> for JSON parsing and is used for trending searches.
 */
package flipboard.service

import json.store.JsonTypeToken

class StringListTypeToken internal constructor() : JsonTypeToken<List<String>>()
