package flipboard.gui.search

import flipboard.model.SearchResultItem

// Orders by category list weight, highest first
class CategoryListWeightComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int = compareValues((b as SearchResultItem).categoryListWeight, (a as SearchResultItem).categoryListWeight)
}
