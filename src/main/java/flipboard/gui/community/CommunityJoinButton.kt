/*
 * Builds a join/leave button for a community section and keeps its look in step with membership.
 * The initial state comes from the section's isMember flag. Clicks and attach events are handled
 * by separate listener classes that are given this object and the section. Leaving goes through a
 * confirmation dialog whose callback receives this object.
 */
package flipboard.gui.community

import android.view.LayoutInflater
import android.widget.TextView
import app.resources.DrawableIds
import app.resources.LayoutResources
import app.resources.StringIds
import app.util.Formatter2
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.ListDialogFragment
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

class CommunityJoinButton(val activity: FlipboardActivity, section: Section, val navFrom: String) {
    /**
     * Inflated with no parent view, so the caller must add it to a layout.
     */
    val joinButton: TextView = LayoutInflater.from(activity).inflate(LayoutResources.community_group_join_button, null) as TextView

    init {
        setJoined(section.meta.isMember)
        joinButton.setOnClickListener(JoinButtonClickListener(this, section))
        joinButton.addOnAttachStateChangeListener(JoinButtonAttachListener(this, section))
    }

    internal fun openSection(section: Section) = CommunityJoinPrompts.showJoinSheet(activity, section, navFrom)

    internal fun showLeaveDialog(section: Section) {
        // The same formatted message is shown in the dialog and also passed to its callback.
        val message = Formatter2.format(activity.resources.getString(StringIds.community_group_leave_dialog_message), section.title)
        val dialog = ListDialogFragment().apply {
            setTitleRes(StringIds.community_group_leave_group_dialog_title)
            setMessage(message)
            setNegativeText(StringIds.cancel_button)
            setPositiveText(StringIds.community_group_confirm_leave)
            setListener(LeaveGroupDialogCallback(this, this@CommunityJoinButton, message, section))
        }
        dialog.showForActivity(activity, "leave_community_group")

        val usageEvent = UsageEvent.create(UsageEvent.EventAction.display, UsageEvent.EventCategory.general)
        usageEvent.set(UsageEvent.CommonEventData.type, "leave_group_dialog")
        usageEvent.set(UsageEvent.CommonEventData.section_id, section.remoteId)
        usageEvent.set(UsageEvent.CommonEventData.nav_from, navFrom)
        // A display event is logged each time the dialog is shown, tagged with the section and
        // navFrom.
        usageEvent.submit()
    }

    internal fun setJoined(joined: Boolean) {
        // Background and label both switch on joined, so one call updates the whole look.
        val bgResId = if (joined) DrawableIds.community_join_button_background_joined else DrawableIds.community_join_button_background_join
        joinButton.setBackgroundResource(bgResId)

        val textResId = if (joined) StringIds.community_group_joined_button_text else StringIds.community_group_join_button_text
        joinButton.text = activity.resources.getString(textResId)
    }
}
