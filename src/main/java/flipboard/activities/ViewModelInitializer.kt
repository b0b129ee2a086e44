/*
 * Seeds a new login view model by setting its step to the activity's current input mode.
 */
package flipboard.activities

internal class ViewModelInitializer(private val activity: AccountLoginActivity) :
        (AccountLoginActivity.AccountLoginViewModel) -> Unit {
    override fun invoke(viewModel: AccountLoginActivity.AccountLoginViewModel) {
        viewModel.step = activity.inputMode
    }
}
