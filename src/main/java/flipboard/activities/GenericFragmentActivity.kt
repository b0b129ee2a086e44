/*
 * Hosts a single fragment, picked by an integer type that intentFor puts in the launching intent.
 * onCreate chooses a layout with or without a toolbar. Then, on first creation only, it asks
 * createFragment for the fragment and adds it under a fixed tag; an unknown type is reported and
 * the activity closes. The same tag lets onActivityResult pass barcode scan results on to the
 * hosted fragment.
 */
package flipboard.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import app.resources.LayoutResources
import app.resources.ViewIds
import flipboard.gui.actionbar.FLToolbar
import flipboard.gui.requestlog.RequestLogFragment
import flipboard.gui.section.EmptyMagazineFragment
import flipboard.gui.section.FollowUserListFragment
import flipboard.gui.section.SectionFragment
import flipboard.service.FlapClient
import flipboard.util.reportException

/**
 * Shows one fragment, chosen by the type the intent carries ([intentFor]), under a toolbar with the given title
 * (without a toolbar when there is no title).
 */
class GenericFragmentActivity : FlipboardActivity() {
    /**
     * Stays -1 until onCreate reads the extra; the screen name embeds it, e.g.
     * "generic_fragment_27" for a web page.
     */
    private var fragmentType = -1

    override fun getScreenName(): String? = "generic_fragment_$fragmentType"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentType = intent.getIntExtra(EXTRA_FRAGMENT_TYPE, -1)
        val title = intent.getStringExtra(EXTRA_TITLE)
        // The toolbar title may still be null here when only TYPE_URL led to this branch.
        if (title != null || fragmentType == TYPE_URL) { // a web page keeps a toolbar for its buttons
            setContentView(LayoutResources.fragment_container_with_toolbar)
            val toolbar = findViewById<FLToolbar>(ViewIds.toolbar)
            setToolbar(toolbar)
            toolbar.setTitle(title)
        } else {
            setContentView(LayoutResources.fragment_container)
        }
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // again would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = createFragment(fragmentType, title)
            if (fragment == null) {
                reportException(IllegalArgumentException("Invalid fragment type for GenericFragmentActivity: $fragmentType"))
                finish()
                return
            }
            supportFragmentManager.beginTransaction().add(ViewIds.fragment_container, fragment, FRAGMENT_TAG).commit()
        }
    }

    private fun createFragment(type: Int, title: String?): Fragment? {
        // A null nav-from extra becomes "unknown" for every fragment that takes one.
        val navFrom = intent.getStringExtra(EXTRA_NAV_FROM) ?: "unknown"
        return when (type) {
            TYPE_ACCOUNTS -> ServiceAccountsFragment()
            TYPE_REQUEST_LOG -> RequestLogFragment()
            TYPE_FIND_PEOPLE -> FollowUserListFragment().apply {
                arguments = Bundle().apply {
                    putString("uid", intent.getStringExtra("extra_user_id"))
                    putString("listType", FlapClient.SuggestionType.SUGGESTED_FOLLOWERS.name)
                    putString("serviceId", "flipboard")
                }
            }
            // Both section types need extra_section_id; without it the result is null and onCreate
            // treats it as an invalid type.
            TYPE_SECTION, TYPE_SECTION_ID -> intent.getStringExtra("extra_section_id")?.let { sectionId ->
                SectionFragment.newInstance(sectionId, navFrom, title == null, isLaunchedExternally)
            }
            TYPE_EMPTY_MAGAZINE -> EmptyMagazineFragment()
            // The login fragment gets every extra of the intent, or an empty bundle when there are
            // none.
            TYPE_WEB_LOGIN_AUTHORIZATION -> QrAuthenticatorFragment().apply { arguments = intent.extras ?: Bundle() }
            TYPE_LICENSES -> LicensesFragment.newInstance()
            TYPE_CONTENT_GUIDE -> ContentGuideFragment().apply { arguments = Bundle().apply { putString("flipboard_nav_from", navFrom) } }
            // A missing extra_url is passed on as an empty string.
            TYPE_URL -> InfoWebFragment.newInstance(intent.getStringExtra("extra_url") ?: "", navFrom)
            else -> null
        }
    }

    /** A scan started by [QrAuthenticatorFragment] (IntentIntegrator, on this activity) answers here: hand it on. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the scan request code is forwarded; other results get just the base class handling.
        if (requestCode == com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE) {
            supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)?.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_FRAGMENT_TYPE = "extra_fragment_type"
        const val EXTRA_NAV_FROM = "extra_nav_from"
        private const val FRAGMENT_TAG = "generic_fragment"

        /**
         * These values are what intentFor stores and createFragment switches on; they are not
         * contiguous, and any other number yields no fragment.
         */
        const val TYPE_ACCOUNTS = 2
        const val TYPE_REQUEST_LOG = 3
        const val TYPE_FIND_PEOPLE = 5
        const val TYPE_SECTION = 10
        const val TYPE_EMPTY_MAGAZINE = 12
        const val TYPE_WEB_LOGIN_AUTHORIZATION = 13
        const val TYPE_LICENSES = 15
        const val TYPE_SECTION_ID = 16
        const val TYPE_CONTENT_GUIDE = 26
        const val TYPE_URL = 27

        /** Opens the fragment of [type] under a toolbar titled [title] (no toolbar when null). */
        @JvmStatic
        fun intentFor(context: Context, title: String?, type: Int, navFrom: String?): Intent {
            // A null title or navFrom is stored as a null extra, which onCreate and createFragment
            // read back as absent.
            return Intent(context, GenericFragmentActivity::class.java)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_FRAGMENT_TYPE, type)
                    .putExtra(EXTRA_NAV_FROM, navFrom)
        }
    }
}
