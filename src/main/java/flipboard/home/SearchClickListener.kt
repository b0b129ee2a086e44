/*
 * Click handler that opens search through the companion, since showSearch is private.
 */
package flipboard.home

import android.view.View

internal class SearchClickListener(private val presenter: TocPagerAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        TocPagerAdapter.onSearchClick(presenter)
    }
}
