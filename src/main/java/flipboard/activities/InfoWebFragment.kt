/*
 * Shows one web page in a fragment whose URL comes from the "extra_url" argument that newInstance
 * sets. onCreate compares that URL with the configured terms, privacy and account-help URLs and
 * picks a usage type. That type drives the enter event in onCreate and the exit event in
 * onDestroy. For the account-help page it also adds a Contact Us toolbar button in
 * onActivityCreated. onCreateView attaches a progress chrome client and a LinkWebViewClient that
 * holds this fragment, then loads the URL, and handleUrl decides which links the app handles
 * itself.
 */
package flipboard.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import core.res.R
import core.util.UrlHandler
import flipboard.gui.FLWebView
import flipboard.service.Config
import flipboard.toolbox.usage.UsageEvent

/**
 * A Fragment displaying a single web page, used for implementing the Terms of Service, Privacy Policy, and
 * Password help screens.
 */
class InfoWebFragment : LifecycleFragment() {
    // type to use in analytics
    private var usageType: String? = null

    //
    // Fragment implementation
    //
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // add the "Contact Us" button to the toolbar for the password help screen
        if ("forget_username_pwd" == this.usageType) {
            // The button is added only when both the hosting activity and its toolbar exist;
            // otherwise the page shows without it.
            val activity = flipboardActivity
            if (activity != null) {
                val toolbar = activity.toolbar
                if (toolbar != null) {
                    // Inflating with attachToRoot false lets the toolbar supply layout params,
                    // while the explicit addView below does the attaching.
                    val button = LayoutInflater.from(context).inflate(R.layout.toolbar_text_button, toolbar, false) as TextView
                    button.setText(R.string.contact_us)
                    button.setOnClickListener(ContactUsClickListener(this))
                    toolbar.addView(button)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments, so instances must come from
        // newInstance or carry an equivalent bundle.
        val arguments = getArguments()!!
        val linkUrl = arguments.getString("extra_url") ?: ""
        // choose usage type
        this.usageType = when {
            // Terms and privacy URLs must match exactly, but the help URL only has to appear
            // inside the link (case-sensitive), so help links with extra path or query still
            // count; checks run top to bottom and the first match wins.
            linkUrl == Config.getConfig().TermsOfUseURLString -> "tos"
            linkUrl == Config.getConfig().PrivacyPolicyURLString -> "privacy_policy"
            linkUrl.contains(Config.getConfig().AccountHelpURLString, false) -> "forget_username_pwd"
            else -> null
        }

        // log page view
        if (this.usageType != null) {
            // Only the three recognised pages are logged, and the exit event in onDestroy uses the
            // same type so enter and exit pair up.
            UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch)
                    .set(UsageEvent.CommonEventData.type, this.usageType)
                    .submit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // log page view
        if (this.usageType != null) {
            UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch)
                    .set(UsageEvent.CommonEventData.type, this.usageType)
                    .submit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.generic_webview, container, false)
        val progressBar = view.findViewById<View>(R.id.generic_webview_loading_progress) as ProgressBar
        val webView = view.findViewById<View>(R.id.generic_webview_webview) as FLWebView
        // The chrome client animates the progress bar as the page reports loading progress.
        webView.setWebChromeClient(ProgressWebChromeClient(progressBar))
        webView.setWebViewClient(LinkWebViewClient(this, progressBar))
        val arguments = getArguments()!!
        // Loads the same "extra_url" argument that onCreate classified.
        webView.loadUrl(arguments.getString("extra_url"))
        return view
    }

    /**
     * Returns true if the framework should not handle the URL.
     */
    internal fun handleUrl(context: Context, uri: Uri): Boolean {
        // Schemes listed in FLWebView.HANDLED_URL_SCHEMES go to UrlHandler and mailto links go to
        // an ACTION_SENDTO intent, both returning true; any other scheme returns false.
        val scheme = uri.scheme
        if (FLWebView.HANDLED_URL_SCHEMES.contains(scheme)) {
            UrlHandler.handleUrl(context, uri)
        } else if (scheme == "mailto") {
            // have the OS decide how to handle mailto links
            val emailIntent = Intent(android.content.Intent.ACTION_SENDTO)
            emailIntent.type = "text/html"
            emailIntent.data = uri
            context.startActivity(emailIntent)
        } else {
            return false
        }

        return true
    }

    companion object {

        @JvmStatic
        fun newInstance(url: String, navFrom: String): InfoWebFragment {
            // Putting the values in the arguments bundle lets the framework restore them when it
            // recreates the fragment.
            val f = InfoWebFragment()
            val args = Bundle()
            args.putString("extra_url", url)
            args.putString("extra_nav_from", navFrom)
            f.arguments = args
            return f
        }
    }
}
