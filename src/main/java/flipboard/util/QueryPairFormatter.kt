package flipboard.util

// Convert to string in the form `<key>=<value>`
object QueryPairFormatter : (Map.Entry<String, Any?>) -> String {
    override fun invoke(p: Map.Entry<String, Any?>) =
            "${p.key}=${p.value}"
}
