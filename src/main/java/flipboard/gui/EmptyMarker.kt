/*
 * Declares a marker interface with no members for types to implement.
 */
package flipboard.gui

interface EmptyMarker {
}
