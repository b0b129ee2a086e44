/*
 * Click handler that opens the profile dialog through the adapter's showProfile.
 */
package flipboard.home

import android.view.View

internal class AccountClickListener(private val presenter: TocPagerAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        presenter.showProfile()
    }
}
