package flipboard.model

/**
 * Base model object for internal representation of clickable items.
 */
sealed class ValidClickableItem<T>(id: String?, core: ItemCore<T>, val sourceUrl: String?) : ValidItem<T>(id, core)
