/*
 * Typed string field for an email, tagged with type code 2.
 */
package flipboard.activities

class EmailField(text: String) : TypedStringField(2, text)
