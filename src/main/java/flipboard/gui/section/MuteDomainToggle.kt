package flipboard.gui.section

/**
 * The "mute this domain" row of the show-less menu was toggled.
 */
internal class MuteDomainToggle(private val onToggle: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        onToggle(selected)
    }
}
