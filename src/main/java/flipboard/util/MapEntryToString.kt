package flipboard.util

/**
 * Formats a map entry as key=value, with the list written out by its toString.
 */
internal object MapEntryToString : (Map.Entry<String, List<String>>) -> String {
    override operator fun invoke(s: Map.Entry<String, List<String>>): String {
        return s.key + "=" + s.value
    }
}
