package flipboard.model

/**
 * Base of the validated, internal representation of a feed item: its [type] and the properties all items share
 * ([core]).
 */
abstract class ValidItem<out T>(val type: String?, open val core: ItemCore<T>) : CoreInterface<T> by core {

    /**
     * How large an item is laid out in a feed.
     */
    enum class Size { Small, Medium, Large }
}
