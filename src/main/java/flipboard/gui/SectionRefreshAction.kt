/*
 * When invoked, runs performPendingNewlyAdded on the carousel section that owns the consumer.
 */
package flipboard.gui

internal class SectionRefreshAction(val owner: AuthResultConsumer<*>) : Function0<Unit> {
    override fun invoke() = owner.owner.performPendingNewlyAdded()
}
