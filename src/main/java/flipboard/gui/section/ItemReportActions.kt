package flipboard.gui.section

/**
 * The report / "show less" menus of an item: the name some callers use for [FeedItemMenus].
 */
typealias ItemReportActions = FeedItemMenus
