/*
 * When invoked, accepts the owner's contributor invite, passing along its activity, section and
 * dialog.
 */
package flipboard.gui.section

internal class SectionActionInvoker(
    private val owner: AcceptButtonAction,
) : () -> Unit {
    override fun invoke() {
        ContributorInvites.acceptInviteWithDialog(owner.activity, owner.section, owner.invite, owner.dialog)
    }
}
