/*
 * A string predicate that returns false for every input.
 */
package flipboard.gui

internal object RejectAllFilter : Function1<String, Boolean> {
    override fun invoke(p1: String) = false
}
