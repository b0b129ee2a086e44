/*
 * Runnable that sets the given description, which may be null, on the owner's section cover view.
 */
package flipboard.gui.section

internal class DescriptionUpdater(private val holder: FollowerCountUpdater, private val description: String?) :
        Runnable {
    override fun run() {
        holder.owner.sectionCoverView().setDescription(description)
    }
}
