package flipboard.gui

internal class SectionRefreshAction(val owner: AuthResultConsumer<*>) : Function0<Unit> {
    override fun invoke() = HomeCarouselSection.performPendingNewlyAdded(owner.owner)
}
