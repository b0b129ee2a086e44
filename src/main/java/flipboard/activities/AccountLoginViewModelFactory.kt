package flipboard.activities

/** Gives the login screen the view model that outlives its configuration changes. */
internal class AccountLoginViewModelFactory(private val activity: AccountLoginActivity) : () -> AccountLoginActivity.AccountLoginViewModel {
    override fun invoke(): AccountLoginActivity.AccountLoginViewModel =
            activity.provideViewModel<AccountLoginActivity.AccountLoginViewModel>()
}
