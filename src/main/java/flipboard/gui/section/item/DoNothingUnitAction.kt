/*
 * Another empty no-argument action; invoking it has no effect.
 */
package flipboard.gui.section.item

internal object DoNothingUnitAction:()->Unit {
    override fun invoke() {}
}
