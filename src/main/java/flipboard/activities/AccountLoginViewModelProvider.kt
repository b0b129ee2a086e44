/*
 * Factory function that looks up the AccountLoginViewModel scoped to the given activity through
 * ViewModelProviders, so repeated calls for the same activity return the same instance.
 */
package flipboard.activities

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity

class AccountLoginViewModelProvider(private val activity: FragmentActivity) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return ViewModelProviders.of(activity).get(AccountLoginActivity.AccountLoginViewModel::class.java)
    }
}
