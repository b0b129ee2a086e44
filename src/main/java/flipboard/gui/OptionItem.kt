/*
 * A sealed option carrying an action; its one case adds two Ints.
 */
package flipboard.gui

internal sealed class OptionItem(val action: () -> Unit) {
    class IntPairOption(val first: Int, val second: Int, action: () -> Unit) : OptionItem(action)
}
