/*
 * Supplies the activity-scoped HomeViewModel; ViewModelProviders returns the same instance for one
 * activity across configuration changes.
 */
package flipboard.gui.board

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders

class HomeViewModelProvider(private val owner: android.support.v4.app.FragmentActivity) : () -> ViewModel {

    override fun invoke(): ViewModel {
        return ViewModelProviders.of(owner).get(HomeCarouselActivity.HomeViewModel::class.java)
    }
}
