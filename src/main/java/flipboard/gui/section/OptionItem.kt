package flipboard.gui.section

/**
 * A single instance of an option.
 */
class OptionItem(
        /** The title of the option. */
        val title: String?,
        /** The subtitle of the option. */
        val subtitle: String? = null,
        val action: () -> Unit = EmptyAction
) : ListItem(0)
