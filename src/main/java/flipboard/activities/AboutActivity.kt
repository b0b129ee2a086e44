package flipboard.activities

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.experiments.FeatureFlags
import app.resources.LayoutResources
import app.resources.StringIds
import app.resources.ViewIds
import app.util.Formatter2
import flipboard.fcm.FcmManager
import flipboard.service.FlipboardManager
import flipboard.util.FlipUtils

class AboutActivity : FlipboardActivity() {

    // Touch-downs counted in the current gesture sequence, used for the hidden swipe gestures.
    private var tapStage: Int = 0
    /**
     * Position of the latest ACTION_DOWN; the matching ACTION_UP is compared against it to measure
     * the swipe.
     */
    private var touchDownX: Float = 0.toFloat()
    private var touchDownY: Float = 0.toFloat()

    override fun dispatchTouchEvent(me: MotionEvent): Boolean {
        // Masking keeps only the action code and drops the pointer-index bits.
        when (me.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                tapStage++
                touchDownX = me.x
                touchDownY = me.y
            }
            MotionEvent.ACTION_UP -> {
                // Stage 1 matches a downward swipe with under 50 px sideways drift and more than
                // 400 px down, e.g. down at (200,100) and up at (220,600). The event is passed on
                // and tapStage stays 1, so the next touch-down makes it 2.
                if (tapStage == 1 && Math.abs(me.x - touchDownX) < 50 && me.y > touchDownY + 400) {
                    return super.dispatchTouchEvent(me)
                } else if (tapStage == 2 && Math.abs(me.y - touchDownY) < 50 && me.x > touchDownX + 100) {
                    return true
                } else if (tapStage == 3 && Math.abs(me.y - touchDownY) < 50 && me.x > touchDownX + 100) {
                    // A matching third swipe opens a fixed detail page, then falls through to the
                    // reset below.
                    FlipUtils.openDetailPage(this, "http://shortlink.example/about-android", null)
                }
                // Any other up at stage 2 or more ends the sequence and is consumed. At stage 1 a
                // non-matching up only resets to 0 and is dispatched normally.
                if (tapStage > 1) {
                    tapStage = 0
                    return true
                }
                tapStage = 0
            }
        }
        // While the sequence is past stage 1, downs and moves are swallowed, so underlying views
        // do not react to the hidden swipes.
        return if (tapStage > 1) true else super.dispatchTouchEvent(me)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing when super.onCreate returns, no layout is set up.
        if (isFinishing) {
            return
        }

        setContentView(LayoutResources.about_screen)

        val flipboardVersion = findViewById<TextView>(ViewIds.about_flipboard_version)
        val flipboardCopyright = findViewById<TextView>(ViewIds.about_flipboard_copyright)
        val buildDate = findViewById<TextView>(ViewIds.about_build_date)
        val udid = findViewById<TextView>(ViewIds.about_udid)
        val fcmToken = findViewById<TextView>(ViewIds.about_fcm_token)
        val userId = findViewById<TextView>(ViewIds.about_userid)
        val logo = findViewById<View>(ViewIds.about_flipboard_logo)
        logo.setOnClickListener(AboutItemClickListener(this))
        if (FeatureFlags.isAdsPartnerSettingsEnabled) {
            // The logo long-click is wired only while FeatureFlags.isAdsPartnerSettingsEnabled is
            // on.
            logo.setOnLongClickListener(ViewLongClickListener(logo))
        }
        flipboardVersion.text = Formatter2.format("%s %s", getString(StringIds.flipboard_app_title), FlipboardManager.getCurrentInstance().version)

        flipboardCopyright.text = Formatter2.format("%s", getString(StringIds.about_screen_copyright))

        val ta = FlipboardManager.getCurrentInstance().buildNumber

        // Shows the build number followed by ", store".
        buildDate.text = "$ta, store"

        val s = flipboardManager!!.udid
        udid.text = s

        // The token view is not filled here; it goes with this activity into FcmTokenHideFunction,
        // the callback given to FcmManager.fetchToken.
        FcmManager.fetchToken(FcmTokenHideFunction(this, fcmToken))

        val id = flipboardManager!!.currentUser.uid
        // The user-id row is always hidden on this screen.
        userId.visibility = View.GONE

        findViewById<View>(ViewIds.about_terms_of_use).setOnClickListener(TermsOfUseClickListener(this))
        findViewById<View>(ViewIds.about_privacy_policy).setOnClickListener(PrivacyPolicyClickListener(this))
        findViewById<View>(ViewIds.about_licenses).setOnClickListener(AboutSupportClickListener(this))
    }

    override fun getScreenName() = "about"
}
