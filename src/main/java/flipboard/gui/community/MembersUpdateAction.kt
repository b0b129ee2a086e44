/*
 * Loads the next members page for name, and does nothing while the owner has no page key.
 */
package flipboard.gui.community

internal class MembersUpdateAction(val name: String, val owner: CommunityContributorsView) : Function0<Unit> {
    override fun invoke() {
        owner.membersPageKey?.let { owner.loadMembers(name, it) }
    }
}
