/*
 * Builds and sends analytics events for items, sections, ads, hints, widgets and page boxes.
 * Builders such as createItemEvent and createSectionEvent return a filled UsageEvent for the
 * caller to extend and submit, while the log functions fill and submit their own event. Section
 * type names go through getSectionTypeName, which reads the nglEnabled flag, so setNglEnabled must
 * run before any event whose type should carry the prefix. Item display styles come from
 * detailViewDisplayStyle, and paywall dimensions are read from the current user held by
 * FlipboardManager.
 */
package app.usage

import android.support.v4.util.ArrayMap
import android.content.Intent
import app.util.Formatter2
import flipboard.activities.FlipboardActivity
import flipboard.model.Ad
import flipboard.model.FeedItem
import flipboard.service.Account
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.toolbox.usage.UsageEvent.CommonEventData
import flipboard.toolbox.usage.UsageEvent.EventAction
import flipboard.toolbox.usage.UsageEvent.EventCategory
import flipboard.toolbox.usage.UsageEvent.EventDataType
import flipboard.toolbox.usage.UsageEvent.MethodEventData
import flipboard.toolbox.usage.UsageEvent.SourceData

/**
 * Utility functions for creating usage events from the most common objects seen across the app.
 */
object UsageEvents {
    /** The singleton, as its callers reach it (`UsageEvents.instance`). */
    @JvmStatic
    val instance: UsageEvents
        get() = this

    /**
     * Shared by every section-type lookup; it stays false until setNglEnabled is called, and
     * getSectionTypeName reads it on each call, so a change affects only events built afterwards.
     */
    private var nglEnabled: Boolean = false

    /**
     * @param nglEnabled Whether section types get the "ngl_" prefix.
     */
    fun setNglEnabled(nglEnabled: Boolean) {
        this.nglEnabled = nglEnabled
    }

    /**
     * @param hintType The EventDataType for the hint.
     * @param userType The MethodEventData for the hint.
     */
    fun logHintTap(hintType: EventDataType, userType: MethodEventData) {
        // Unlike logHint, this records an interaction with the hint and marks it with success set
        // to 1.
        val usage = UsageEvent.create(EventAction.hint_tap, EventCategory.general)
        usage[CommonEventData.type] = hintType
        usage[CommonEventData.method] = userType
        usage[CommonEventData.success] = 1
        usage.submit()
    }

    @JvmStatic
    fun getSectionTypeName(section: Section): String {
        // For a usageType of "topic", an enabled flag gives "ngl_topic"; otherwise the value
        // passes through unchanged.
        return if (nglEnabled) "ngl_" + section.usageType else section.usageType
    }

    @JvmStatic
    fun createItemEvent(category: EventCategory, action: EventAction, section: Section?, item: FeedItem, entityId: String?): UsageEvent {
        // Section fields are skipped for a null section, item fields are always written, and the
        // returned event is not submitted, leaving that to the caller.
        val usage = UsageEvent.create(action, category)
        if (section != null) {
            usage[CommonEventData.section_id] = section.remoteId
            usage[CommonEventData.partner_id] = section.partnerId2
            usage[CommonEventData.type] = getSectionTypeName(section)
        }
        usage[CommonEventData.url] = item.sourceURL
        usage[CommonEventData.item_id] = item.id
        usage[CommonEventData.item_type] = item.type
        usage[CommonEventData.display_style] = item.detailViewDisplayStyle()
        usage[CommonEventData.item_partner_id] = item.partnerID
        // add magazine_list when the item has been referred to magazines
        val referredByItems = item.referredByItems
        if (referredByItems != null) {
            // Collects the remote ids of magazines linked from each referring item's original
            // flip; the set drops duplicates, so two flips into magazine m1 plus a non-magazine
            // link yield just m1, and referrers with no original flip add nothing.
            val set = referredByItems
                    .flatMap { it.originalFlip?.sectionLinks ?: emptyList() }
                    .filter { it.isMagazine }
                    .map { it.remoteid }
                    .toSet()

            // An empty set leaves magazine_list unset instead of writing an empty joined string.
            if (set.isNotEmpty()) {
                usage[CommonEventData.magazine_list] = Formatter2.join(",", set)
            }
        }

        val flintAd = item.flintAd
        // Ad data is added only for item-category events on items carrying a flint ad;
        // section-category events instead put the unread count in ad_id and the title override in
        // ad_type, as createSectionEvent does.
        if (category == EventCategory.item && flintAd != null) {
            usage[CommonEventData.ad_id] = flintAd.ad_id
            usage[CommonEventData.ad_type] = getAdTypeLabel(flintAd)
            if (section != null) {
                usage[CommonEventData.referring_section_id] = section.remoteId
            }

        } else if (category == EventCategory.section && section != null) {
            // A zero or negative unread count leaves ad_id unset.
            if (section.unreadCount > 0) {
                usage[CommonEventData.ad_id] = section.unreadCount
            }
            usage[CommonEventData.ad_type] = section.sectionTitleOverride
            usage[CommonEventData.referring_section_id] = section.referringSectionId
        }

        usage[CommonEventData.server_properties] = item.findAdditionalUsage()

        // sync service specific dimensions
        val service = item.contentService
        // Paywall status and access level are written only for paywall services, taken from the
        // current user's account for the item's content service.
        if (Account.isPaywallService(service)) {
            val user = FlipboardManager.instance.currentUser
            usage[CommonEventData.partner_paywall_status] = user.getAccountStatus(service)
            usage[CommonEventData.partner_paywall_access_level] = user.getAccountUserId(service)
        }

        usage[CommonEventData.source] = item.source()
        usage[CommonEventData.target_id] = entityId

        return usage
    }

    /**
     * Produces one map per referring item, or null when there are no referring items, which
     * differs from an empty list. Inside the lambda, userid and this.service belong to the
     * receiving item, so every map repeats the same original_id and original_service_id, while id
     * and service_id come from each referrer; null values are left out as keys.
     */
    fun FeedItem.source(): List<Map<String, Any?>>? {
        val items = referredByItems ?: return null
        return items.map { source ->
                val map = ArrayMap<String, Any?>()
                source.userid?.let { id -> map[SourceData.id.name] = id }
                source.service?.let { service -> map[SourceData.service_id.name] = service }
                userid?.let { id -> map[SourceData.original_id.name] = id }
                this.service?.let { service -> map[SourceData.original_service_id.name] = service }
                return@map map
            }
    }

    /**
     * @param category The EventCategory to use for this event.
     * @param action The EventAction to use for this event.
     * @param section The section being displayed.
     * @return A UsageEvent populated with the common section data.
     */
    fun createSectionEvent(category: EventCategory, action: EventAction, section: Section): UsageEvent {
        // Returns an unsubmitted event; unlike createItemEvent it always sets the section fields
        // and also adds item_density_override.
        val usage = UsageEvent.create(action, category)
        usage[CommonEventData.section_id] = section.remoteId
        usage[CommonEventData.partner_id] = section.partnerId2
        usage[CommonEventData.ad_type] = section.sectionTitleOverride
        usage[CommonEventData.referring_section_id] = section.referringSectionId
        usage[CommonEventData.item_density_override] = section.prominenceOverrideType
        usage[CommonEventData.type] = getSectionTypeName(section)
        // ad_id is overloaded as the unread count
        if (section.unreadCount > 0) {
            usage[CommonEventData.ad_id] = section.unreadCount
        }

        // sync service specific dimensions
        val sectionService = section.sectionService
        // Same paywall dimensions as createItemEvent, but keyed on the section's service instead
        // of an item's content service.
        if (Account.isPaywallService(sectionService)) {
            val user = FlipboardManager.instance.currentUser
            usage[CommonEventData.partner_paywall_status] = user.getAccountStatus(sectionService)
            usage[CommonEventData.partner_paywall_access_level] = user.getAccountUserId(sectionService)
        }
        return usage
    }

    /**
     * Build the event for tapping on the flip button.
     *
     * @param context from where this event should be logged.
     * @return The created UsageEvent.
     */
    @JvmStatic
    fun createTapFlipEvent(context: String?, navFrom: String): UsageEvent {
        val usage = UsageEvent.create(EventAction.tap_flip, EventCategory.magazine)
        // number_items counts the current user's magazines at the moment the event is built.
        usage[CommonEventData.number_items] = FlipboardManager.instance.currentUser.allMagazines.size
        usage[CommonEventData.type] = context
        usage[CommonEventData.nav_from] = navFrom
        return usage
    }

    /**
     * Submits immediately; number_items here holds the page box image count rather than a count of
     * items.
     */
    fun logPageboxDisplay(pageBoxSectionId: String?, displayStyle: String, type: String, pageboxImageCount: Int) {
        val usage = UsageEvent.create(EventAction.pagebox_display, EventCategory.section)
        usage[CommonEventData.section_id] = pageBoxSectionId
        usage[CommonEventData.display_style] = displayStyle
        usage[CommonEventData.type] = type
        usage[CommonEventData.number_items] = pageboxImageCount
        usage.submit()
    }

    /**
     * @param ad The ad instance placed.
     * @return The ad type string.
     */
    @JvmStatic
    fun getAdTypeLabel(ad: Ad): String {
        // Full page wins over native; a native ad with no linked item, or an ad that is neither,
        // falls back to ad.ad_type. For example, a native ad whose item is a group yields
        // "promoted_franchise".
        var label: String? = null
        if (ad.isFullPage()) {
            label = "full_page"
        } else if (ad.isNative()) {
            val linkedItem = ad.item
            if (linkedItem != null) {
                // Group is tested before section, so an item that is both is labelled a franchise.
                if (linkedItem.isGroup()) {
                    label = "promoted_franchise"
                } else if (ad.item.isSection) {
                    label = "promoted_magazine"
                } else {
                    label = "promoted_item"
                }
            }
        }
        if (label == null) {
            label = ad.ad_type
        }
        return label
    }

    fun logHint(hintType: EventDataType, userType: MethodEventData) {
        // Records only that the hint was shown; logHintTap records the tap itself with success.
        val usage = UsageEvent.create(EventAction.hint, EventCategory.general)
        usage[CommonEventData.type] = hintType
        usage[CommonEventData.method] = userType
        usage.submit()
    }

    fun logStoryRoundupEnter(section: Section, item: FeedItem, viewCount: Int) {
        val usage = UsageEvent.create(EventAction.enter, EventCategory.general)
        usage[CommonEventData.section_id] = section.remoteId
        usage[CommonEventData.partner_id] = section.partnerId2
        usage[CommonEventData.item_partner_id] = item.partnerID
        usage[CommonEventData.nav_from] = "story_roundup"
        usage[CommonEventData.view_count] = viewCount
        usage.submit()
    }

    fun logDisplayItem(section: Section, item: FeedItem, navFrom: String) {
        val itemCopy = item.primaryItem
        val original = itemCopy.findOriginal()
        // The source id names the original found from the primary item, while the remaining fields
        // below read item directly.
        val cleanItem = if (original !== itemCopy) original else itemCopy
        val sourceId = mapOf("id" to cleanItem.id, "service_id" to cleanItem.service)
        val usage = UsageEvent.create(EventAction.display_item, EventCategory.section)
        // getItemMediaStyle returns null for a post with neither video nor caption.
        if (item.isPost) {
            usage[CommonEventData.method] = getItemMediaStyle(item)
        }
        usage[CommonEventData.section_id] = section.remoteId
        usage[CommonEventData.partner_id] = section.partnerId2
        usage[CommonEventData.server_properties] = item.findAdditionalUsage()
        usage[CommonEventData.item_type] = item.type
        usage[CommonEventData.item_id] = item.id
        usage[CommonEventData.url] = item.sourceURL
        usage[CommonEventData.item_partner_id] = item.articlePartnerID
        usage[CommonEventData.type] = getSectionTypeName(section)
        usage[CommonEventData.source] = sourceId
        usage[CommonEventData.nav_from] = navFrom
        usage.submit(true)
    }

    @JvmStatic
    fun getItemMediaStyle(item: FeedItem): String? {
        val hasVideo = item.inlineH264OrYoutubeVideoItem != null
        val hasCaption = item.captionText != null
        // Video and caption together outrank either alone; an item with an inline video but no
        // caption gives "with_video".
        return if (hasVideo && hasCaption) {
            "with_video_and_caption"
        } else if (hasVideo) {
            "with_video"
        } else if (hasCaption) {
            "with_caption"
        } else null
    }

    @JvmStatic
    fun logWidgetTap(intent: Intent, sectionId: String?, itemId: String?, feedItem: FeedItem?) {
        // Marks the app launch source as the widget before the tap event is built.
        FlipboardManager.instance.setLaunchSource("widget")

        // Widget type and tap type are read from the intent extras here, before they are removed
        // below.
        val usage = UsageEvent.create(EventAction.tap, EventCategory.widget)
                .set(CommonEventData.type, intent.getStringExtra(FlipboardActivity.WIDGET_TYPE_EXTRA))
                .set(CommonEventData.method, intent.getStringExtra(FlipboardActivity.WIDGET_TAP_TYPE_EXTRA))
                .set(CommonEventData.section_id, sectionId)
                .set(CommonEventData.item_id, itemId)

        if (feedItem != null) {
            usage.set(CommonEventData.item_partner_id, feedItem.partnerID)
            usage.set(CommonEventData.url, feedItem.sourceURL)
        }
        usage.submit()

        // Removal runs after the event has read the extras, so the intent no longer carries the
        // widget markers once logging is done.
        intent.removeExtra("launch_from")
        intent.removeExtra(FlipboardActivity.WIDGET_TYPE_EXTRA)
        intent.removeExtra(FlipboardActivity.WIDGET_TAP_TYPE_EXTRA)
        intent.removeExtra("extra_opened_from_widget")
    }

    @JvmStatic
    fun postAdEvent(section: Section, position: Int, pageIndex: Int, ad: Ad) {
        // Posts the placement to FlipboardManager instead of building a UsageEvent; this method
        // submits nothing itself.
        FlipboardManager.instance.post(AdPlacementEvent(section, position, pageIndex, ad))
    }
}
