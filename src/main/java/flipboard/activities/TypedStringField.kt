/*
 * Sealed base class that pairs a text value with an integer type code fixed by each subclass.
 */
package flipboard.activities

sealed class TypedStringField(val type: Int, val text: String)
