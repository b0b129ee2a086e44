package flipboard.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import flipboard.app.R
import flipboard.model.ConfigService
import flipboard.model.UserInfo
import flipboard.service.Account
import flipboard.service.DialogHelper
import flipboard.service.Section
import flipboard.service.UserSession
import flipboard.service.auth.SignInManager
import flipboard.util.LoginManager
import flipboard.util.Logger

/**
 * Signs the user in to a service (the intent's "service") on the service's own pages, shown in a web view driven by
 * [LoginWebViewClient]; "subscribe" opens the subscription pages instead. Facebook and Twitter sign in natively, as does a
 * service whose config says "xauth" (a name and password form). The pages end with the user's info
 * ([onSocialLoginSuccess]): the service's accounts are saved and, unless "viewSectionAfterSuccess" is false, the
 * service's section is opened.
 */
class ServiceLoginActivity : FlipboardActivity() {
    /** The id of the service signed in to. */
    @JvmField
    var serviceName: String? = null

    /** The service's section, once the sign-in found it. */
    @JvmField
    var section: Section? = null

    @JvmField
    var viewSectionAfterSuccess = true

    private var webView: WebView? = null

    override fun getScreenName(): String? = "service_login"

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val service = intent.getStringExtra("service")
        if (service == null) {
            log.warn("no service to sign in to")
            finish()
            return
        }
        serviceName = service
        viewSectionAfterSuccess = intent.getBooleanExtra("viewSectionAfterSuccess", true)
        if (service == "facebook") {
            // Facebook signs in natively ([FacebookAuthenticateFragment]); the fragment closes the screen when done
            val facebookLogin = FacebookAuthenticateFragment()
            facebookLogin.arguments = Bundle().apply {
                putSerializable("fragmentAction", FacebookAuthenticateFragment.FacebookAuthAction.ADD_TO_EXISTING_ACCOUNT)
                putBoolean("openNewSessionOnCreate", true)
                putBoolean("startSectionAfterSuccess", viewSectionAfterSuccess)
            }
            supportFragmentManager.beginTransaction().add(android.R.id.content, facebookLogin).commit()
            return
        }
        if (service == "twitter") {
            // Twitter signs in natively (Twitter Kit); its token signs the service in on the server ([ServiceLoginCallbacks])
            SignInManager(this, false, ServiceLoginCallbacks(this)).apply { startTwitterSignIn() }
                    .signIn(LoginManager.SignInService.twitter, false, false, "service_login")
            return
        }
        val config = flipboardManager.getConfigService(service)
        if (config.authenticationMode == "xauth") {
            // the service signs in natively: the name and password typed here go to the server ([submitNativeLogin])
            setContentView(R.layout.service_login_native)
            findViewById<View>(R.id.service_login_native_submit).setOnClickListener(ConfigServiceClickListener(this, config))
            return
        }
        val view = WebView(this)
        view.settings.javaScriptEnabled = true
        view.webViewClient = LoginWebViewClient(this, this, flipboardManager.currentUser)
        setContentView(view)
        webView = view
        loadServicePages(service)
    }

    override fun onDestroy() {
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    private fun loadServicePages(service: String) {
        val session = flipboardManager.currentUser
        val url = if (intent.getBooleanExtra("subscribe", false)) {
            flipboardManager.serviceApi.getSubscribeServiceUrl(session, service)
        } else {
            flipboardManager.serviceApi.getLoginServiceUrl(session, service)
        }
        log.info("%s: loading sign-in pages", service)
        webView?.loadUrl(url)
    }

    /** Signs in to [service] natively with the name and password typed into the form ([NativeLoginCallback] gets the answer). */
    fun submitNativeLogin(service: ConfigService) {
        DialogHelper.showProgressDialog(this)
        flipboardManager.serviceApi.login(flipboardManager.currentUser, service,
                findViewById<EditText>(R.id.service_login_native_username).text.toString(),
                findViewById<EditText>(R.id.service_login_native_password).text.toString(), NativeLoginCallback(this, this))
    }

    /**
     * The service's pages signed the user in: saves the accounts the user info lists for the service and hands the
     * service's section (added when the user does not hold it yet) to [ServiceLoginSectionListener] (limited-access
     * alert, then the section or just finishing).
     */
    fun onSocialLoginSuccess(info: UserInfo) {
        val service = serviceName ?: return
        val session = flipboardManager.currentUser
        var sectionId: String? = null
        info.myServices?.filter { it.service == service }?.forEach { userService ->
            session.saveAccount(Account(session, userService))
            sectionId = sectionId ?: userService.profileSection?.remoteid
        }
        log.info("%s: signed in", service)
        setResult(RESULT_OK)
        ServiceLoginSectionListener(this).update(flipboardManager,
                session.getOrAddSection(sectionId ?: "auth/$service", null, flipboardManager.getConfigService(service).name, service, null, false), null)
    }

    /**
     * The New York Times signs in on its own pages, which stay in the web view; a link out of them (an article, its
     * help pages on another site) is opened outside.
     */
    fun handleNytCallback(url: String, session: UserSession): Boolean {
        val host = Uri.parse(url).host ?: return false
        if (host == "nytimes.com" || host.endsWith(".nytimes.com")) {
            return false
        }
        log.info("%s: leaving sign-in pages for %s (user %s)", serviceName, host, session.uid)
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        return true
    }

    companion object {
        @JvmField
        val log: Logger = Logger.getLogger("service login")
    }
}
