package app.feed

import app.feed.FeedAdapter.Companion.ViewType

/** A content or ad row of a package feed. */
abstract class PackageItem(viewType: ViewType, sticky: Boolean, isEnabled: Boolean)
    : PackageItem2(viewType, isEnabled, sticky) {

    /** The row is drawn inset (with side margins) rather than full width. */
    open val isSelected: Boolean
        get() = false

    /** The user picked this row (e.g. it is marked in the package). */
    open val selected: Boolean
        get() = false
}
