/*
 * Adapts refreshGroup on the controller into a no-argument function value.
 */
package flipboard.gui.community

internal class RefreshGroupAction(private val manager: CommunityGroupController) : () -> Unit {

    override fun invoke() = manager.refreshGroup()
}
