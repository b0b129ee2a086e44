package flipboard.gui.search

import flipboard.model.SearchResultItem

// Orders by category weight, highest first
class CategoryWeightComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int = compareValues((b as SearchResultItem).categoryWeight, (a as SearchResultItem).categoryWeight)
}
