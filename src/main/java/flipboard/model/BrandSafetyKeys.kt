package flipboard.model

import android.support.v4.util.ArrayMap
import json.store.JsonBean
import java.util.regex.Pattern

class BrandSafetyKeys(val domains: Set<String> = setOf(), private val keywords: Map<String, Set<String>> = mapOf()) : JsonBean() {
    @Transient private val regexMap = ArrayMap<String, Pattern>()

    private fun asRegexPattern(collection: Collection<String>): Pattern {
        // Build a case-insensitive regex in the form "(?i)\bword1\b|\bword2\b|\bword3\b"
        val builder = StringBuilder("(?i)")
        collection.joinTo(builder, "|") { "\\b" + Pattern.quote(it) + "\\b" }
        return Pattern.compile(builder.toString())
    }

    @Synchronized
    fun getRegexForLanguage(languageCode: String): Pattern {
        val strings = keywords[languageCode] ?: setOf()
        // Use a cache to make sure we don't build the regex multiple times
        return regexMap.get(languageCode) ?: asRegexPattern(strings).also { regexMap.put(languageCode, it) }
    }
}
