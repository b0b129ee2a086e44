package flipboard.gui.tabs

/** A pager adapter whose tabs in a [SlidingTabLayout] can show icons (0 = title only). */
interface TabbedPage {
    fun getTabIconRes(position: Int): Int

    fun getSelectedTabIconRes(position: Int): Int
}
