/*
 * Writes each received boolean into a shared BooleanRef, so code holding the same ref sees the
 * latest value.
 */
package flipboard.gui.section

import kotlin.jvm.internal.Ref

internal class FlagSetterAction(private val flagRef: Ref.BooleanRef) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) { setValue(p1) }

    fun setValue(value: Boolean) {
        flagRef.element = value
    }
}
