/*
 * An IllegalStateException subtype with no message, told apart only by its type.
 */
package flipboard.service

class FlipboardStateException : IllegalStateException()
