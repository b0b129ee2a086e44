package flipboard.gui

/** Removes the chosen avatar photo. */
internal class ResetImageAction(private val chooser: AvatarChooser) : () -> Unit {
    override fun invoke() {
        chooser.applyAvatarUrl(null)
        chooser.finishChooser(true)
    }
}
