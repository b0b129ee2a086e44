/*
 * Drives the sign-in and sign-up screen, whose ViewFlipper moves through three screens: provider
 * buttons, email or username with password, and profile details. Input flows from the text fields
 * through the helper watchers and listeners built in onCreate into checkEmailOrUsername,
 * submitCredentials or the SSO callbacks. Those outcomes come back through onSuccess or onError.
 * AccountLoginViewModel holds the current screen, step, completion flag and Smart Lock token, and
 * setScreen and setInputMode keep it in step with the views. A new account stays on the details
 * screen until submitDetails, and the "pref_pending_account_details" preference lets a recreated
 * activity resume there.
 */
package flipboard.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.view.View
import android.view.ViewStub
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.content.edit
import app.experiments.carousel.TopicSelectionExperiment
import app.resources.R
import app.terms.TermsOfUse
import app.terms.TermsStateIdle
import app.terms.TermsStateLoading
import app.util.formatWith
import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.gui.AvatarChooser
import flipboard.gui.FLEditText
import flipboard.gui.IconButton
import flipboard.gui.UsernameEditText
import flipboard.gui.bindColor
import flipboard.gui.bindInteger
import flipboard.gui.bindString
import flipboard.gui.bindView
import flipboard.gui.dialog.FLAlertDialog
import flipboard.gui.section.SectionCoverHelper
import flipboard.service.Config
import flipboard.service.DialogHelper
import flipboard.service.FlipboardManager
import flipboard.service.auth.SignInManager
import flipboard.service.auth.SignInResultListener as SsoSignInListener
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActivityNavigator
import flipboard.util.FirstLaunchHelper
import flipboard.util.FirstLaunchManager
import flipboard.util.LoginManager
import flipboard.util.bindTo
import com.rengwuxian.materialedittext.validation.RegexpValidator

/**
 * Receives results both from LoginManager credential and SSO sign-ins and from the provider
 * sign-ins started through SignInManager, so onSuccess, onError and onSignInSuccess/onSignInError
 * all end up in the same progress and error handling.
 */
class AccountLoginActivity : FlipboardActivity(), LoginManager.SignInResultListener, SsoSignInListener {

    /**
     * Set in onCreate before any SSO button is wired, and onActivityResult forwards every result
     * to it.
     */
    internal lateinit var loginHelper: SignInManager
    private lateinit var avatarChooser: AvatarChooser
    /**
     * Read from the launch intent. It picks the header texts and the base input step.
     */
    internal var loginOnly: Boolean = false
    internal var inFirstLaunch: Boolean = false
    private var initializedFromBriefing: Boolean = false
    /**
     * Keeps "unknown" when the launching intent carries no "extra_nav_from" value.
     */
    internal var navFrom: String = "unknown"
    /**
     * The base email step, either INPUT_EMAIL or INPUT_EMAIL_LOGIN_ONLY. setInputMode hides the
     * password field only for this step, and onBackPressed returns to it before leaving the email
     * screen.
     */
    internal var inputMode: AccountLoginStep = AccountLoginStep.INPUT_EMAIL
        private set

    internal val viewModel: AccountLoginViewModel by lazy(AccountLoginViewModelFactory(this))

    /**
     * Bound to the same view id as viewFlipper but typed as a plain View, for posting the slide-in
     * runnable and for the slide-out in finish.
     */
    internal val contentLayout: View by bindView(R.id.account_login_viewflipper)

    private val viewFlipper: ViewFlipper by bindView(R.id.account_login_viewflipper)

    private val buttonsViewStub: ViewStub by bindView(R.id.account_login_buttons_stub)

    private val buttonsViewStubNew: ViewStub by bindView(R.id.account_login_buttons_stub_new)

    private val skipButton: View by bindView(R.id.account_login_buttons_skip)

    private val buttonsHeaderTextView: TextView by bindView(R.id.account_login_buttons_header)

    private val buttonsSubheaderTextView: TextView by bindView(R.id.account_login_buttons_subheader)

    private val emailButton: IconButton by bindView(R.id.account_login_email_button)

    private val googleSsoButton: View by bindView(R.id.account_login_google_button)

    private val facebookSsoButton: View by bindView(R.id.account_login_facebook_button)

    private val twitterSsoButton: View by bindView(R.id.account_login_twitter_button)

    private val samsungSsoButton: View by bindView(R.id.account_login_samsung_button)

    private val tosAndPrivacyTextView: TextView by bindView(R.id.account_login_tos_and_privacy_policy)

    private val emailHeaderTextView: TextView by bindView(R.id.account_login_email_header)

    private val emailSubheaderTextView: TextView by bindView(R.id.account_login_email_subheader)

    internal val usernameOrEmailInputLayout: TextInputLayout by bindView(R.id.account_login_username_or_email_input_layout)

    internal val usernameOrEmailEditText: EditText by bindView(R.id.account_login_username_or_email)

    private val avatarImageView: ImageView by bindView(R.id.account_login_avatar)

    internal val fullNameEditText: FLEditText by bindView(R.id.account_login_full_name)

    internal val usernameEditText: UsernameEditText by bindView(R.id.account_login_username)

    internal val passwordInputLayout: TextInputLayout by bindView(R.id.account_login_password_input_layout)

    private val passwordEditText: EditText by bindView(R.id.account_login_password)

    private val helpLinkTextView: TextView by bindView(R.id.account_login_help_link)

    internal val emailNextButton: IconButton by bindView(R.id.account_login_email_next_button)

    internal val detailsNextButton: IconButton by bindView(R.id.account_login_details_next_button)

    internal val userFullNameMaxLength: Int by bindInteger(R.integer.user_full_name_max_length)

    internal val colorWhite: Int by bindColor(R.color.white)

    internal val colorWhite30: Int by bindColor(R.color.white_30)

    private val nonEmptyValidator: NonEmptyValidator by lazy(NonEmptyValidatorFactory(this))

    private val emailValidator: RegexpValidator by lazy(EmailValidatorFactory(this))

    private val fullNameValidator: RegexpValidator by lazy(FullNameValidatorFactory(this))

    internal val validateErrorRequired: String by bindString(R.string.fl_account_reason_required)

    private val validateErrorInvalid: String by bindString(R.string.fl_account_reason_invalid)

    internal val validateErrorInvalidEmail: String by bindString(R.string.fl_account_reason_invalid_email)

    /**
     * Built lazily by PasswordMinLengthInfo rather than read from one string resource.
     */
    internal val validateErrorPasswordLength: String by lazy(PasswordMinLengthInfo(this))

    internal val validateErrorTooLong: String by bindString(R.string.fl_account_reason_too_long)

    private val loadingTextSigningIn: String by bindString(R.string.signing_in)

    private val loadingTextCreatingAccount: String by bindString(R.string.fl_account_progress_create)

    companion object AccountLoginLauncher {

        // Stores every flag as an extra, and onCreate reads them back with false defaults. A null
        // navFrom makes the activity fall back to "unknown".
        fun createIntent(context: Context, loginOnly: Boolean, inFirstLaunch: Boolean, navFrom: String?, initializedFromBriefing: Boolean = false,
                         setupAccountAfterLogin: Boolean = false): Intent {
            val intent = Intent(context, AccountLoginActivity::class.java)
            intent.putExtra("extra_is_login_only", loginOnly)
            intent.putExtra("in_first_launch", inFirstLaunch)
            intent.putExtra("extra_initialized_from_briefing", initializedFromBriefing)
            intent.putExtra("extra_nav_from", navFrom)
            intent.putExtra("extra_setup_account_after_login", setupAccountAfterLogin)
            return intent
        }

        @JvmStatic
        fun startFromBriefing(context: Context, loginOnly: Boolean, inFirstLaunch: Boolean, navFrom: String, action: TypedStringField) {
            // Forces "extra_setup_account_after_login" to true over the false that createIntent
            // writes, and adds the flag that makes finishWithResult start LaunchActivity in a
            // fresh task.
            createIntent(context, loginOnly, inFirstLaunch, navFrom).let { intent ->
                intent.putExtra("extra_setup_account_after_login", true)
                intent.putExtra("extra_launch_main_activity_after_login", true)
                intent.putExtra("briefing_action_type", action.type)
                intent.putExtra("briefing_topic_name", action.text)
                context.startActivity(intent)
                (context as? Activity)?.overridePendingTransition(0, 0)
            }
        }

        @JvmStatic
        fun startForResult(
            activity: FlipboardActivity, navFrom: String?, action: TypedStringField? = null, loginOnly: Boolean = false, inFirstLaunch: Boolean = false,
            initializedFromBriefing: Boolean = false, showSkipButton: Boolean = false, setupAccountAfterLogin: Boolean = true,
            requestCode: Int = 2421, onResult: (LoginResult) -> Unit) {
            // Unlike createIntent, setupAccountAfterLogin defaults to true here.
            val intent = createIntent(activity, loginOnly, inFirstLaunch, navFrom, initializedFromBriefing, setupAccountAfterLogin)
            // The briefing extras are written only when an action is given. Without them onCreate
            // reads type -1 and uses the generic login or signup headers.
            if (action != null) {
                intent.putExtra("briefing_action_type", action.type)
                intent.putExtra("briefing_topic_name", action.text)
            }
            intent.putExtra("extra_show_skip_button", showSkipButton)
            // The caller's lambda is wrapped in LoginResultListener and tied to requestCode, so
            // the result comes back through startActivityWithCallback rather than an
            // onActivityResult override in the caller.
            activity.startActivityWithCallback(intent, requestCode, LoginResultListener(onResult))
            activity.overridePendingTransition(0, 0)
        }

    }

    override fun getScreenName(): String {
        return "account_login"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Turns off screenshots while the screen shows credential fields.
        screenshotEnabled = false
        setContentView(R.layout.account_login_full_screen)

        loginOnly = intent.getBooleanExtra("extra_is_login_only", false)
        inFirstLaunch = intent.getBooleanExtra("in_first_launch", false)
        initializedFromBriefing = intent.getBooleanExtra("extra_initialized_from_briefing", false)
        navFrom = intent.getStringExtra("extra_nav_from") ?: navFrom

        // Only one of the two button stubs is inflated. With the older design the skip button is
        // hidden whatever the intent asks.
        if (TopicSelectionExperiment.useNewAccountLoginButtonsDesign()) {
            buttonsViewStubNew.inflate()
            if (intent.getBooleanExtra("extra_show_skip_button", false)) {
                skipButton.setOnClickListener(ConfirmClickListener(this))
            } else {
                skipButton.visibility = View.GONE
            }
        } else {
            buttonsViewStub.inflate()
            skipButton.visibility = View.GONE
        }
        SectionCoverHelper.setTermsAndPrivacyText(tosAndPrivacyTextView, navFrom)
        // Briefing mode counts as on if either the launch intent says so or the manager is already
        // in a briefing.
        loginHelper = SignInManager(this,
                initializedFromBriefing || FlipboardManager.instance.isInBriefing, this)
        // Each start call returning false hides that provider's button, so only providers the
        // helper could set up stay visible.
        if (!loginHelper.startGoogleSignIn(131)) {
            googleSsoButton.visibility = View.GONE
        }
        if (!loginHelper.startFacebookSignIn()) {
            facebookSsoButton.visibility = View.GONE
        }
        if (!loginHelper.startTwitterSignIn()) {
            twitterSsoButton.visibility = View.GONE
        }
        if (!loginHelper.startSamsungSignIn(133, 134)) {
            samsungSsoButton.visibility = View.GONE
        }

        // The header follows the briefing action type. For example, type 1 with topic name
        // "Science" gives read_more_from formatted with "Science", type 1 without a name falls
        // back to get_more_topics, and the default -1 gives the login or signup header.
        buttonsHeaderTextView.text = when (intent.getIntExtra("briefing_action_type", -1)) {
            0 -> getString(R.string.get_more_topics)
            1 -> intent.getStringExtra("briefing_topic_name")?.let {
                getString(R.string.read_more_from).formatWith(it)
            } ?: getString(R.string.get_more_topics)
            2 -> getString(R.string.collect_and_share_stories)
            3 -> intent.getStringExtra("briefing_topic_name")?.let {
                getString(R.string.less_like_this_mute_domain).formatWith(it)
            } ?: getString(R.string.show_less_mute_domain)

            else -> getString(if (loginOnly) R.string.account_login_header else R.string.account_signup_header)
        }

        // Types 1 and 2 share one subheader, formatted with the topic name when the intent has
        // one.
        buttonsSubheaderTextView.text = when (intent.getIntExtra("briefing_action_type", -1)) {
            0 -> getString(R.string.get_more_topics_explanation)
            1, 2 -> intent.getStringExtra("briefing_topic_name")?.let {
                getString(R.string.read_more_from_explanation).formatWith(it)
            } ?: getString(R.string.get_more_topics_explanation)
            3 -> getString(R.string.create_account_prompt_title)
            else -> getString(if (loginOnly) R.string.account_login_subheader else R.string.account_signup_subheader)
        }

        // Starts disabled. The watchers added next see every edit to the email and password
        // fields.
        emailNextButton.isEnabled = false
        val emailFlipboardTextWatcher = EmailTextWatcher(this)
        usernameOrEmailEditText.addTextChangedListener(emailFlipboardTextWatcher)

        // One watcher instance is shared by the email and password fields, so a change in either
        // one reaches it.
        val passwordConfirmWatcher = PasswordConfirmWatcher(this)
        usernameOrEmailEditText.addTextChangedListener(passwordConfirmWatcher)
        passwordEditText.addTextChangedListener(PasswordTextWatcher(this))
        passwordEditText.addTextChangedListener(passwordConfirmWatcher)

        // The details button starts disabled. Both the full-name watcher and the username state
        // callback feed the same SubmitStateUpdater.
        detailsNextButton.isEnabled = false
        val submitStateUpdater = SubmitStateUpdater(this)
        fullNameEditText.addTextChangedListener(SubmitWatcher(submitStateUpdater))
        usernameEditText.setOnStateChanged(SubmitDelegate(submitStateUpdater))

        // Full name must pass all three checks in order: non-empty, the full-name pattern, then
        // the maximum length, which reports validateErrorTooLong.
        fullNameEditText.addValidator(nonEmptyValidator)
                .addValidator(fullNameValidator)
                .addValidator(MaxLengthValidator(this, validateErrorTooLong))
        // Username may stay empty, unlike full name.
        usernameEditText.setAllowEmptyInput(true)

        avatarChooser = AvatarChooser(this, avatarImageView, LoginSubmitAction(this))
        // Resume the details step when a new account was created but its details were not yet submitted
        if (FlipboardManager.instance.currentUser.isLoggedIn && FlipboardManager.instance.prefs.getBoolean("pref_pending_account_details", false)) {
            viewModel.completed = true
            showDetailsInput()
        } else {
            FirstLaunchManager.trackPageEnter(inFirstLaunch, viewModel.screen.usageName, navFrom)
        }

        // Must be set before setInputMode below, which compares the requested step with this base
        // step to decide whether the password field shows.
        inputMode = if (loginOnly) AccountLoginStep.INPUT_EMAIL_LOGIN_ONLY else AccountLoginStep.INPUT_EMAIL
        // The initializer runs only the first time for this view model instance. Later calls leave
        // screen and step as they are.
        viewModel.initialize(ViewModelInitializer(this))

        // Reapplies whatever the view model holds, including DETAILS_INPUT when showDetailsInput
        // already ran above.
        setScreen(viewModel.screen)
        setInputMode(viewModel.step)

        emailButton.setOnClickListener(AccountActionClickListener(this))
        googleSsoButton.setOnClickListener(GoogleSignInClickListener(this))
        facebookSsoButton.setOnClickListener(FacebookSignInClickListener(this))
        twitterSsoButton.setOnClickListener(AccountLoginTwitterListener(this))
        samsungSsoButton.setOnClickListener(AccountLoginSamsungListener(this))
        helpLinkTextView.setOnClickListener(AccountLoginPrimaryButtonListener(this))
        emailNextButton.setOnClickListener(AccountLoginSubmitListener(this))
        detailsNextButton.setOnClickListener(AccountLoginForgotListener(this))
        usernameOrEmailEditText.setOnEditorActionListener(AccountLoginEditorEnterListener(this))
        passwordEditText.setOnEditorActionListener(AccountLoginPasswordEditorListener(this))
        contentLayout.post(ContentSlideInRunnable(this))
    }

    /**
     * Holds the flow state that setScreen, setInputMode, setPrefill and onSuccess write and that
     * onBackPressed and onDestroy read.
     */
    class AccountLoginViewModel : FlipboardViewModel() {

        var completed: Boolean = false

        var smartLockIdToken: String? = null

        private var initialized: Boolean = false

        var screen: AccountSetupStep = AccountSetupStep.BUTTONS

        var step: AccountLoginStep = AccountLoginStep.INPUT_EMAIL

        var lastEmail: String = ""

        /**
         * Guards the initializer with the initialized flag, so repeated calls do nothing.
         */
        fun initialize(initialization: (AccountLoginViewModel) -> Unit) {
            if (!initialized) {
                initialized = true
                initialization(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Records an exit without a sign-in service only when no sign-in finished. onSuccess and
        // the pending-details resume set completed first.
        if (!viewModel.completed) {
            FirstLaunchManager.trackSignInExit(inFirstLaunch, viewModel.screen.usageName, navFrom, null, false, null, 0)
        }
    }

    /**
     * Returns RESULT_OK with whether an existing account was used, then sets the terms state:
     * Loading for an existing account, Idle for a new one.
     */
    internal fun finishWithResult(loggedIntoExistingAccount: Boolean) {
        setResult(Activity.RESULT_OK, Intent().putExtra("logged_into_existing_account", loggedIntoExistingAccount))
        TermsOfUse.state.emit(if (loggedIntoExistingAccount) TermsStateLoading() else TermsStateIdle())
        // finish is overridden to play the slide-out first, so the activity ends after the
        // animation while the steps below run at once.
        finish()
        if (intent.getBooleanExtra("extra_setup_account_after_login", false)) {
            LoginManager.logout(loggedIntoExistingAccount, navFrom)
        }
        if (intent.getBooleanExtra("extra_launch_main_activity_after_login", false)) {
            // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK starts LaunchActivity as the
            // root of a new task, clearing the activities under it.
            startActivity(LaunchActivity.intentFor(this, "firstlaunch").apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
        }
    }

    internal fun showProgress(show: Boolean) {
        // true shows the signing-in message and false the account-creation message. Either dialog
        // cannot be cancelled by the user.
        with(newProgressDialogBuilder()) {
            setMessage(if (show) R.string.signing_in else R.string.fl_account_progress_create)
            setCancelable(false)
            show()
        }
    }

    override fun createViewModel() = viewModel

    /**
     * Passes every result to the sign-in helper after the base class has handled it, so provider
     * sign-in results reach SignInManager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loginHelper.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * On the email screen, back first leaves a later step such as password entry, clearing it and
     * reselecting the email text. A second back slides to the buttons screen. Any other screen
     * uses the default back handling.
     */
    override fun onBackPressed() {
        if (viewModel.screen == AccountSetupStep.EMAIL_INPUT) {
            if (viewModel.step != inputMode) {
                setInputMode(inputMode)
                usernameOrEmailEditText.requestFocus()
                usernameOrEmailEditText.selectAll()
            } else {
                viewFlipper.setInAnimation(this, R.anim.slide_in_from_start)
                viewFlipper.setOutAnimation(this, R.anim.slide_out_to_end)
                setScreen(AccountSetupStep.BUTTONS)
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Stores the step and updates the header texts and button text. It also clears the password
     * text and its error on every switch, so a password never carries over between steps.
     */
    internal fun setInputMode(mode: AccountLoginStep) {
        viewModel.step = mode
        emailHeaderTextView.setText(mode.headerTextResId)
        emailSubheaderTextView.setText(mode.subheaderTextResId)
        emailNextButton.setText(mode.buttonTextResId)
        passwordEditText.setText(null)
        passwordInputLayout.error = null

        // The base email step asks only for email or username. Every later step shows the password
        // field and focuses it.
        if (mode == inputMode) {
            passwordInputLayout.visibility = View.GONE
        } else {
            passwordInputLayout.visibility = View.VISIBLE
            passwordEditText.requestFocus()
        }

        // The help link shows only in the password-login step.
        helpLinkTextView.visibility = if (mode == AccountLoginStep.INPUT_PASSWORD_LOGIN) View.VISIBLE else View.GONE
    }

    /**
     * A null argument clears all fields and the Smart Lock token for a blank form. Either way the
     * field errors are cleared.
     */
    internal fun setPrefill(credentials: LoginManager.UserCredential?) {
        if (credentials != null) {
            viewModel.smartLockIdToken = credentials.smartLockIdToken
            usernameOrEmailEditText.setText(credentials.email)
            passwordEditText.setText(credentials.password)
            fullNameEditText.setText(credentials.username)
        } else {
            viewModel.smartLockIdToken = null
            usernameOrEmailEditText.setText(null)
            passwordEditText.setText(null)
            fullNameEditText.setText(null)
        }
        usernameOrEmailInputLayout.error = null
        passwordInputLayout.error = null
        fullNameEditText.error = null

        // Slides in the email screen and logs its enter event only when coming from another
        // screen. The method is reported as unknown during first launch.
        if (viewModel.screen != AccountSetupStep.EMAIL_INPUT) {
            viewFlipper.setInAnimation(this, R.anim.slide_in_from_end)
            viewFlipper.setOutAnimation(this, R.anim.slide_out_to_start)
            setScreen(AccountSetupStep.EMAIL_INPUT)

            UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch)
                    .set(UsageEvent.CommonEventData.type, AccountSetupStep.EMAIL_INPUT.usageName)
                    .set(UsageEvent.CommonEventData.method, if (inFirstLaunch) UsageEvent.MethodEventData.unknown else FirstLaunchManager.currentUserType())
                    .submit()
        }

        val text = usernameOrEmailEditText.text
        // With prefilled text the check runs at once, so a Smart Lock credential goes straight to
        // the next step without a tap.
        if (text == null || text.isBlank()) {
            usernameOrEmailEditText.requestFocus()
        } else {
            checkEmailOrUsername()
        }
    }

    override fun onSignInSuccess(serviceId: String, accessToken: String?, userId: String?, email: String?) {
        showProgress(true)
        // A null access token returns through onError(""), which showError turns into the
        // please_try_again_later message.
        LoginManager.signInWithSsoToken(serviceId, accessToken ?: return onError(""), userId, email, loginOnly, this)
    }

    override fun onSignInError(serviceId: String, error: String?, errorCode: String?) {
        LoginManager.trackDisplayError(errorCode, LoginManager.getSignInService(serviceId), loginOnly)
        // A null error becomes "", which also falls back to the generic try-again message.
        onError(error ?: "")
    }

    /**
     * Records the cancellation as a user_cancelled display error for that service.
     */
    override fun addBackPressedListener(signInService: LoginManager.SignInService) {
        LoginManager.trackDisplayError(UsageEvent.EventDataType.user_cancelled.name, signInService, loginOnly)
    }

    /**
     * Marks the flow complete and dismisses progress. An existing account finishes with a result,
     * while a new account gets its full name prefilled from the "flipboard" account and the
     * pending-details flag, then the details screen.
     */
    override fun onSuccess(signInService: LoginManager.SignInService, existingAccount: Boolean, credentials: LoginManager.UserCredential?) {
        viewModel.completed = true
        FirstLaunchManager.trackSignInExit(inFirstLaunch, viewModel.screen.usageName, navFrom, signInService, existingAccount, credentials, 1)
        FirstLaunchHelper.inProgress = existingAccount
        dismissProgressDialog()
        if (existingAccount) {
            finishWithResult(true)
        } else {
            fullNameEditText.setText(FlipboardManager.instance.currentUser.getAccount("flipboard")?.name)
            FlipboardManager.instance.prefs.edit {
                // Persisted so that onCreate reopens the details screen if the activity is
                // recreated before the details are submitted.
                putBoolean("pref_pending_account_details", true)
            }
            showDetailsInput()
        }
    }

    override fun onError(error: String?) {
        dismissProgressDialog()
        showError(true, error)
    }

    /**
     * Slides forward to the details screen, logs the enter event, then focuses the first empty
     * details field.
     */
    internal fun showDetailsInput() {
        viewFlipper.setInAnimation(this, R.anim.slide_in_from_end)
        viewFlipper.setOutAnimation(this, R.anim.slide_out_to_start)
        setScreen(AccountSetupStep.DETAILS_INPUT)

        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch)
                .set(UsageEvent.CommonEventData.type, AccountSetupStep.DETAILS_INPUT.usageName)
                .submit()

        focusEmptyInput()
    }

    /**
     * A null or blank message becomes please_try_again_later. true shows the login error dialog
     * with OK and Help buttons, where Help gets the final message. false shows the create-account
     * failure dialog.
     */
    internal fun showError(showDialog: Boolean, message: String?) {
        var realMessage = message
        if (realMessage.isNullOrBlank()) {
            realMessage = getString(R.string.please_try_again_later)
        }
        if (showDialog) {
            val builder = FLAlertDialog.Builder(this@AccountLoginActivity)
            builder.setTitle(getString(R.string.generic_login_err_title))
            builder.setPositiveButton(R.string.ok_button, null)
            builder.setNegativeButton(R.string.help_button, HelpLinkClickListener(this, realMessage))
            builder.setMessage(realMessage)
            showDialogFromBuilder(builder)
        } else {
            DialogHelper.showErrorDialog(this@AccountLoginActivity,
                    getString(R.string.createaccount_failed_title), realMessage, false)
        }
    }

    /**
     * The screen's index picks the ViewFlipper child, so each AccountSetupStep index must match
     * the child order in the layout.
     */
    private fun setScreen(screen: AccountSetupStep) {
        viewModel.screen = screen
        viewFlipper.displayedChild = screen.index
    }

    internal fun focusEmptyInput() {
        // Focuses full name when it is blank, otherwise username. Clearing first makes
        // requestFocus start a fresh focus change even if the field already had focus.
        val firstEmptyField = if (fullNameEditText.text.isNullOrBlank()) fullNameEditText else usernameEditText
        firstEmptyField.apply {
            clearFocus()
            requestFocus()
        }
    }

    /**
     * Text matching the email pattern is checked as an email. Any other text is checked as a
     * username. Both paths show loading on the next button and end with LoginRunnable in
     * doFinally, which runs after success or error.
     */
    internal fun checkEmailOrUsername() {
        emailNextButton.showLoading(null)
        val email = usernameOrEmailEditText.text.toString()
        if (emailValidator.isValid(email, false)) {
            FlipboardManager.instance.flapClient2.client.checkEmail(email)
                    .subscribeOnIo()
                    .filter(EmailMatchPredicate(this, email))
                    .observeOnMainThread()
                    .doOnNext(CheckEmailConsumer(this))
                    .doFinally(LoginRunnable(this))
                    .subscribe(ImageSubscriber())
        } else {
            FlipboardManager.instance.flapClient2.client.checkUsernameAvailability(email)
                    .subscribeOnIo()
                    .filter(UsernameMatchPredicate(this, email))
                    .observeOnMainThread()
                    .doOnNext(CheckUsernameConsumer(this))
                    .doFinally(LoginRunnable(this))
                    .subscribe(ImageSubscriber())
        }
    }

    internal fun openHelpLink() {
        ActivityNavigator.openUrlScreen(this, null, FlipboardManager.instance.lookupConfigString(Config.getConfig().AccountHelpURLString), navFrom)
    }

    /**
     * Password login is chosen by the current step. Every other step goes to account creation
     * through signInWithPassword, and both calls report to the same listener with that flag.
     */
    internal fun submitCredentials() {
        val isPasswordLogin = viewModel.step == AccountLoginStep.INPUT_PASSWORD_LOGIN
        // With no network the error is tracked and nothing is sent.
        if (FirstLaunchManager.showNoNetworkDialog(this)) {
            LoginManager.trackDisplayError(UsageEvent.EventDataType.no_network.name, LoginManager.SignInService.flipboard, isPasswordLogin)
            return
        }
        // Returns while the next button is not clickable, which blocks a second submission during
        // one already running.
        if (!emailNextButton.isClickable) {
            return
        }
        emailNextButton.showLoading(if (isPasswordLogin) loadingTextSigningIn else loadingTextCreatingAccount)
        // The username is trimmed but the password is sent exactly as typed.
        val username = usernameOrEmailEditText.text.toString().trim()
        val password = passwordEditText.text.toString()
        val listener = flipboard.activities.SignInResultListener(this, isPasswordLogin)
        if (isPasswordLogin) {
            LoginManager.signInWithCredentials(username, password, viewModel.smartLockIdToken, true, listener)
        } else {
            LoginManager.signInWithPassword(username, password, null, viewModel.smartLockIdToken, listener)
        }
    }

    internal fun startLoginFlow() {
        FirstLaunchManager.trackConnectTap(inFirstLaunch, navFrom, LoginManager.SignInService.flipboard)
        val listener = SignInListener(this)
        // Outside Samsung builds, a credential request that the helper accepts ends here and the
        // listener carries on. Otherwise the blank email screen opens.
        if (!FlipboardManager.IS_SAMSUNG && loginHelper.requestCredentials(true, 128, 130, listener)) {
            return
        }
        setPrefill(null)
    }

    /**
     * Sends the trimmed full name, the chooser's avatar URL, an empty description and the username
     * exactly as typed. The result is observed on the main thread by AccountDetailsSubscriber.
     */
    internal fun submitDetails() {
        val fullName = fullNameEditText.text.toString().trim()
        val avatarUrl = avatarChooser.avatarUrl
        val description = ""
        val username = usernameEditText.text.toString()
        val observable = FlipboardManager.instance.updateAccountProfile(fullName, avatarUrl, description, username)
        observable.observeOnMainThread()
                .bindTo(this)
                .subscribe(AccountDetailsSubscriber(this))
    }

    /**
     * Does not call super.finish. It slides the content down by its own height over 300 ms with
     * deceleration and gives FinishAnimationListener the animation events.
     */
    override fun finish() {
        contentLayout.animate()
                .translationY(contentLayout.height.toFloat())
                .setInterpolator(DecelerateInterpolator())
                .setDuration(300)
                .setListener(FinishAnimationListener(this))
    }

    /** Ends the screen without the slide-out [finish] plays first. */
    internal fun finishWithoutAnimation() {
        super.finish()
    }

}
