/*
 * Supplies the topic picker view model scoped to the given activity; ViewModelProviders returns
 * the same instance for that activity across configuration changes.
 */
package flipboard.activities

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity

class TopicPickerViewModelLazy(private val activity: FragmentActivity) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return ViewModelProviders.of(activity).get(TopicPickerActivity.TopicPickerViewModel::class.java)
    }
}
