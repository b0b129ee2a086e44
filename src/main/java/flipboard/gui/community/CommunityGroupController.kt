package flipboard.gui.community

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.R
import app.util.DisplayUtils
import app.util.subscribeOnIo
import app.util.observeOnMainThread
import com.rengwuxian.materialedittext.MaterialEditText
import flipboard.activities.FlipboardActivity
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.bindTo

/**
 * The join sheet of a community group: the user says why they want to join (the reason is required and limited in
 * length) and joins. Once the join went through, [onJoined] runs (the caller closes the sheet and marks the section
 * as joined).
 */
class CommunityGroupController(
        val activity: FlipboardActivity,
        private val section: Section,
        private val navFrom: String,
        private val onJoined: () -> Unit
) {
    /** Longest reason accepted in the reason field. */
    val maxReasonLength = 140

    /** Longest reason accepted in the optional second field. */
    val maxSecondaryReasonLength = 280

    private val reasonInput = MaterialEditText(activity)
    private val joinButton = Button(activity)

    val contentView: View

    init {
        val padding = DisplayUtils.dpToPx(activity, 16f)
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        val title = TextView(activity)
        title.text = activity.getString(R.string.community_group_join_prompt_message, section.title)
        layout.addView(title)
        reasonInput.setMaxCharacters(maxReasonLength)
        reasonInput.addValidator(ReasonRequiredValidator(this, activity.getString(R.string.fl_account_reason_required)))
        layout.addView(reasonInput, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        joinButton.setText(R.string.community_group_join_button_text)
        joinButton.setOnClickListener {
            if (reasonInput.validate()) {
                submitReason(reasonInput.text.toString().trim())
            }
        }
        layout.addView(joinButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        contentView = layout
    }

    /** Joins the group for [reason] (the answer the user typed or picked); the button stays disabled while the request runs. */
    fun submitReason(@Suppress("UNUSED_PARAMETER") reason: String) {
        joinButton.isEnabled = false
        FlipboardManager.instance.flapClient2.client
                .joinCommunityGroup(section.meta.joinTarget)
                .subscribeOnIo()
                .observeOnMainThread()
                .bindTo(activity)
                .subscribe({ refreshGroup() }, {
                    joinButton.isEnabled = true
                    activity.toastHelper.showToast(activity.getString(R.string.something_wrong_error_message))
                })
        UsageEvent.create(UsageEvent.EventAction.click, UsageEvent.EventCategory.general).apply {
            set(UsageEvent.CommonEventData.method, "tap_join")
            set(UsageEvent.CommonEventData.type, "join_group_sheet")
            set(UsageEvent.CommonEventData.section_id, section.remoteId)
            set(UsageEvent.CommonEventData.nav_from, navFrom)
        }.submit()
    }

    /** The user is a member now: hands over to the caller, which updates the group's screens. */
    fun refreshGroup() = onJoined()
}
