package flipboard.gui.section

/**
 * Forwards an untyped argument to a callback that takes a Boolean.
 */
class BooleanCallbackAdapter(val callback: (Boolean) -> Unit) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Force to a boolean.
        callback.invoke(value as Boolean)
    }
}
