/*
 * Activity item pointing at another item, exposing author fields through delegation.
 */
package flipboard.model

class ActivityItem<out T>(
        core: ItemCore<T>,
        val author: AuthorCore,
        val refersTo: ValidItem<T>
) : ValidItem<T>("activity", core), AuthorInterface by author
