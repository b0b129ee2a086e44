package flipboard.gui.section

import kotlin.jvm.internal.Ref

/**
 * Stores the given value in the reference.
 */
internal class RefValueSetter(private val ref: Ref.BooleanRef) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        ref.element = value
    }
}
