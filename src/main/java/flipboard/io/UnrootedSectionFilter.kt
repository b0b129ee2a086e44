package flipboard.io

import io.reactivex.functions.Predicate

/**
 * Lets through only [FavoritesManager.FavoritesEvent.SectionsEvent] events whose
 * section list contains a board feed without a root topic.
 */
internal object UnrootedSectionFilter : Predicate<FavoritesManager.FavoritesEvent> {
    override fun test(favoritesEvent: FavoritesManager.FavoritesEvent): Boolean = when (favoritesEvent) {
        is FavoritesManager.FavoritesEvent.SectionsEvent
            -> favoritesEvent.sectionList.any { section -> section.isBoardFeed && section.meta.rootTopic == null }

        else
            -> false
    }
}
