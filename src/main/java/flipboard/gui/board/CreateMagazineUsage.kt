package flipboard.gui.board

import flipboard.toolbox.usage.UsageEvent

/** Usage events of the magazine creation flow. */
object CreateMagazineUsage {
    /** The creation screen opened, for [sectionId] (the section it was started from) under [rootTopicId]. */
    @JvmStatic
    fun logFlowStart(sectionId: String?, rootTopicId: String?, navFrom: String?) {
        UsageEvent.create(UsageEvent.EventAction.tap_create, UsageEvent.EventCategory.magazine)
            .set(UsageEvent.CommonEventData.section_id, sectionId)
            .set(UsageEvent.CommonEventData.target_id, rootTopicId)
            .set(UsageEvent.CommonEventData.nav_from, navFrom)
            .submit()
    }
}
