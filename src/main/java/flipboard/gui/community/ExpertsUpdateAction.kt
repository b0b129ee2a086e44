/*
 * Loads the next experts page for name, and does nothing while the owner has no page key.
 */
package flipboard.gui.community

internal class ExpertsUpdateAction(val name: String, val owner: CommunityContributorsView) : Function0<Unit> {
    override fun invoke() {
        owner.expertsPageKey?.let { owner.loadExperts(name, it) }
    }
}
