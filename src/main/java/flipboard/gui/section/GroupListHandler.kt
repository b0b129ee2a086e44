/*
 * Pushes each new group list into the presenter's adapter; while the adapter is null, the list is
 * dropped.
 */
package flipboard.gui.section

class GroupListHandler(private val host: SectionViewPresenter) : (List<Group>) -> Unit {
    override fun invoke(it: List<Group>) {
        onGroupsChanged(it)
    }

    fun onGroupsChanged(it: List<Group>) {
        host.adapter?.groups = it
    }
}
