/*
 * Typed string field for a name, tagged with type code 1.
 */
package flipboard.activities

class NameField(text: String) : TypedStringField(1, text)
