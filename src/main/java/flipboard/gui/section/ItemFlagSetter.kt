package flipboard.gui.section

/**
 * Stores the given flag in the owner's flag reference.
 */
internal class ItemFlagSetter(private val owner: ItemLoadRunnable) : (Boolean) -> Unit {
    override fun invoke(flag: Boolean) {
        owner.flagRef.element = flag
    }
}
