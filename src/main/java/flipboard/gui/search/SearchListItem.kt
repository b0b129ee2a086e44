/*
 * Base type for search list rows; each subclass fixes its viewType, for example SearchPostListItem
 * passes 9.
 */
package flipboard.gui.search

abstract class SearchListItem(val viewType: Int)
