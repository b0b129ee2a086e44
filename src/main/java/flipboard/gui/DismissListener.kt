/*
 * A single-method callback interface whose implementers receive onDismiss with no arguments.
 */
package flipboard.gui

interface DismissListener {
    fun onDismiss()
}
