/*
 * Holds the terms-of-use and onboarding state: an acceptance flag kept in global shared
 * preferences, the topics picked during onboarding, a replaying subject of lengthened launch URLs
 * and a relay of TermsState events. showTermsDialog checks the flag and whether the user needs an
 * account, then builds a bottom sheet that cannot be hidden. Its continue button sets the flag
 * through AcceptTermsClickListener, and a cancel finishes the activity through
 * TermsCancelListener. loadFirstLaunchConfig reads the first-launch sections JSON from assets,
 * trying the prefixed file before the generic one.
 */
package app.terms

import android.content.Context
import android.view.View
import android.widget.TextView
import app.resources.LayoutResources
import app.resources.StringIds
import app.resources.ViewIds
import app.util.boolean
import app.rx.EventRelay
import flipboard.activities.FlipboardActivity
import flipboard.gui.BottomSheetDialog
import flipboard.gui.section.SectionCoverHelper
import flipboard.model.ConfigFirstLaunch
import flipboard.model.LengthenURLResponse
import flipboard.model.TopicInfo
import flipboard.service.FlipboardManager
import flipboard.service.SharedPrefsHolder
import io.reactivex.subjects.ReplaySubject
import json.store.JsonHelper
import java.io.IOException
import io.reactivex.subjects.Subject

object TermsOfUse {
    /** The singleton, as its callers reach it (`TermsOfUse.instance`). */
    @JvmStatic
    val instance: TermsOfUse
        get() = this

    /**
     * Backing relay for state; every read of state returns this same instance.
     */
    private val stateList = EventRelay<TermsState>()

    /**
     * Null until storeSelectedTopics first runs.
     */
    var topicInfoMap: Map<String, TopicInfo>? = null
    @JvmField
    var launchUrlSubject: Subject<LengthenURLResponse> = ReplaySubject.create<LengthenURLResponse>().toSerialized()

    val state: EventRelay<TermsState>
        get() = stateList

    /**
     * Backed by global shared preferences through the boolean() delegate, so every read and write
     * goes to the stored value and it outlives the process.
     */
    var hasAcceptedTermsOfUse by SharedPrefsHolder.globalSharedPrefs.boolean()

    /** Keeps the topics picked during onboarding for the screens that follow (see [topicInfoMap]). */
    fun storeSelectedTopics(selectedTopics: Map<String, TopicInfo>) {
        // toMap copies the entries, so later changes to the caller's map do not alter the stored
        // one.
        topicInfoMap = selectedTopics.toMap()
    }

    /** Reads the JSON asset [fileName] as a [type]; null if it is missing or unreadable. */
    private fun <T> loadConfig(context: Context, fileName: String, type: Class<T>): T? = try {
        context.assets.open(fileName).use { JsonHelper.fromStream(it, type) }
    } catch (e: IOException) {
        null
    }

    /**
     * Returns null only when neither the prefixed nor the generic asset can be read.
     */
    fun loadFirstLaunchConfig(): ConfigFirstLaunch? {
        val service = FlipboardManager.instance
        // first attempt to load the config under the asset prefix
        val firstLaunch = loadConfig(service.appContext, service.appContext.getString(StringIds.asset_prefix) + "firstLaunchSections.json", ConfigFirstLaunch::class.java)
        // if the prefixed config is not available, load the generic one
        return firstLaunch ?: loadConfig(service.appContext, "firstLaunchSections.json", ConfigFirstLaunch::class.java)
    }

    @JvmStatic
    fun showTermsDialog(activity: FlipboardActivity, navFrom: String) {
        // The dialog appears only when the terms are not yet accepted and needsFlipboardAccount()
        // is true; otherwise the call does nothing.
        if (!hasAcceptedTermsOfUse && FlipboardManager.instance.currentUser.needsFlipboardAccount()) {
            val dialog = BottomSheetDialog(activity)
            // Inflated with no parent and attachToRoot false; setContentView below gives it its
            // container.
            val contentView: View = activity.layoutInflater.inflate(LayoutResources.terms_of_use_dialog, null, false)
            contentView.findViewById<View>(ViewIds.terms_of_use_dialog_continue_button).setOnClickListener(AcceptTermsClickListener(dialog))
            SectionCoverHelper.setTermsAndPrivacyText(contentView.findViewById<TextView>(ViewIds.terms_of_use_dialog_terms), navFrom)

            dialog.setContentView(contentView)
            // Cannot be hidden or cancelled by an outside touch, so it closes either through
            // continue, which accepts, or through a cancel, which finishes the activity.
            dialog.setHideable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnCancelListener(TermsCancelListener(contentView, activity))
            dialog.show()
        }
    }
}
