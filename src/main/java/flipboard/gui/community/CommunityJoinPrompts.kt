/*
 * Shows the two steps of joining a community group. showJoinPrompt opens a list dialog that asks
 * the user to join, and it logs a usage event for the display and for each button. Its positive
 * button leads to showJoinSheet. showJoinSheet puts a CommunityGroupController's view in a bottom
 * sheet. When the controller calls back, the sheet closes, the section is marked as a member, and
 * both the section bus and the user's state bus are told.
 */
package flipboard.gui.community

import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.v4.app.DialogFragment
import android.widget.FrameLayout
import app.R
import app.util.DisplayUtils
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.BaseDialogListener
import flipboard.gui.dialog.ListDialogFragment
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.UserSession
import flipboard.toolbox.usage.UsageEvent

object CommunityJoinPrompts {

    fun showJoinPrompt(activity: FlipboardActivity, section: Section, navFrom: String ) {
        val dialogBuilder = ListDialogFragment().apply {
            setMessage(activity.getString(R.string.community_group_join_prompt_message, section.title))
            setPositiveText(R.string.community_group_join_button_text)
            setNegativeText(R.string.maybe_later)
            setListener(object : BaseDialogListener() {
                override fun onNegativeClick(dialog: DialogFragment) {
                    UsageEvent.create(UsageEvent.EventAction.click, UsageEvent.EventCategory.general).apply {
                        set(UsageEvent.CommonEventData.method, "tap_maybe_later")
                        set(UsageEvent.CommonEventData.type, "join_group_prompt")
                        set(UsageEvent.CommonEventData.section_id, section.remoteId)
                        set(UsageEvent.CommonEventData.nav_from, navFrom)
                    }.submit()
                }

                override fun onPositiveClick(dialog: DialogFragment) {
                    // Uses the dialog fragment's own context, cast to FlipboardActivity. The sheet
                    // always gets "join_group_prompt" as navFrom, whatever navFrom the prompt
                    // received.
                    showJoinSheet(this@apply.context as FlipboardActivity, section, "join_group_prompt")
                    UsageEvent.create(UsageEvent.EventAction.click, UsageEvent.EventCategory.general).apply {
                        set(UsageEvent.CommonEventData.method, "tap_join")
                        set(UsageEvent.CommonEventData.type, "join_group_prompt")
                        set(UsageEvent.CommonEventData.section_id, section.remoteId)
                        set(UsageEvent.CommonEventData.nav_from, navFrom)
                    }.submit()
                }
            })
        }
        // The fragment is shown under the tag "join_group_prompt".
        dialogBuilder.showForActivity(activity, "join_group_prompt")
        // The display event is logged right after the show is requested, not after a button is
        // tapped.
        UsageEvent.create(UsageEvent.EventAction.display, UsageEvent.EventCategory.general).apply {
            set(UsageEvent.CommonEventData.type, "join_group_prompt")
            set(UsageEvent.CommonEventData.section_id, section.remoteId)
            set(UsageEvent.CommonEventData.nav_from, navFrom)
        }.submit()
    }

    fun showJoinSheet(activity: FlipboardActivity, section: Section, navFrom: String) {
        val dialog = BottomSheetDialog(activity)
        dialog.setContentView(
                CommunityGroupController(activity, section, navFrom, {
                    // isMember is set before the event is posted, so listeners such as
                    // JoinButtonAttachListener read the new value when they get the event.
                    dialog.dismiss()
                    section.meta2.isMember = true
                    Section.sectionEventsBus.post(Section.SectionEvent.SectionChangedEvent(section))
                    // The user state event carries COMMUNITY_GROUP_UPDATED and a null third
                    // argument.
                    FlipboardManager.instance.currentUser.stateEvents.post(
                            UserSession.StateChangeEvent(UserSession.UserEventType.COMMUNITY_GROUP_UPDATED, FlipboardManager.instance.currentUser, null)
                    )
                }).contentView)
        // The peek height equals the screen height, so the sheet opens at its full height.
        BottomSheetBehavior.from(dialog.findViewById<FrameLayout>(android.support.design.R.id.design_bottom_sheet)!!).setPeekHeight(DisplayUtils.getScreenHeight())
        dialog.show()
    }
}
