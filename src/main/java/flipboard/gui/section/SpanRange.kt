package flipboard.gui.section

/**
 * A span and the range of text it covers, remembered so the span can be set again on reformatted text.
 */
data class SpanRange(val span: Any, val start: Int, val end: Int)
