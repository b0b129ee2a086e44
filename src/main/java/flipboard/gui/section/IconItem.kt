package flipboard.gui.section

/**
 * A row of the section lists with a local icon instead of a loaded image (e.g. "add sources").
 */
class IconItem(
        val iconResId: Int,
        val title: String?,
        val description: String? = null,
        val action: () -> Unit = EmptyAction
) : ListItem(1)
