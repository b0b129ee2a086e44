package flipboard.gui.board

import app.usage.UsageEvents
import flipboard.activities.FlipboardActivity
import flipboard.gui.community.CommunityContributorsView
import flipboard.model.TopicInfo
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

/**
 * Shows the members of the section in the bottom sheet of the activity.
 *
 * @param activity the activity that hosts the board.
 * @param section the section whose members are shown.
 * @param navFrom the source of the event.
 */
fun showBoardSheet(activity: FlipboardActivity, section: Section, navFrom: String) {
    val bottomSheetLayout = activity.bottomSheet
    bottomSheetLayout.setPeekSheetTranslation(bottomSheetLayout.height * 2f / 3f)
    bottomSheetLayout.showWithSheetView(CommunityContributorsView(activity, section).contentView)
    bottomSheetLayout.addOnSheetDismissedListener(SheetDismissListener(activity, section))

    activity.screenshotEnabled = false
    trackSectionSwitch(section)
    UsageEvent.create(UsageEvent.EventAction.click, UsageEvent.EventCategory.general).apply {
        set(UsageEvent.CommonEventData.method, "view_all_members")
        set(UsageEvent.CommonEventData.type, section.usageType)
        set(UsageEvent.CommonEventData.section_id, section.remoteId)
        set(UsageEvent.CommonEventData.nav_from, navFrom)
        submit()
    }
}

private fun trackSectionSwitch(section: Section) {
    UsageEvents.createSectionEvent(UsageEvent.EventCategory.section,
            UsageEvent.EventAction.tap_fast_section_switcher, section).submit()
}

/**
 * Submits a tap_edit usage event for a magazine.
 *
 * @param method the method (e.g. action) of the event.
 * @param navFrom the originating source of the event.
 * @param magazines the topics relating to the action, sent as a comma separated list.
 */
fun submitMethodEvent(method: UsageEvent.MethodEventData, navFrom: String, magazines: List<TopicInfo>? = null) {
    UsageEvent.create(UsageEvent.EventAction.tap_edit, UsageEvent.EventCategory.magazine)
            .set(UsageEvent.CommonEventData.method, method)
            .set(UsageEvent.CommonEventData.nav_from, navFrom)
            .apply { magazines?.let { set(UsageEvent.CommonEventData.target_id, magazines.joinToString(separator = ",", transform = { it.remoteid })) } }
            .submit()
}
