/*
 * A no-argument action that does nothing, for callers that require a callback.
 */
package flipboard.gui.section.item

internal object DoNothingAction:()->Unit {
    override fun invoke() {}
}
