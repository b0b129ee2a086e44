package flipboard.model

/**
 * Base model object for internal representation of clickable items.
 */
sealed class ValidClickableItem<out T>(id: String?, core: ItemCore<T>, val sourceUrl: String?, val adMetrics: ValidAdMetrics?) : ValidItem<T>(id, core)
