/*
 * Opens a section screen from several kinds of section references. The factory methods find the
 * section in the current user's list, or create it and add it as a temporary section, optionally
 * stamp ad attribution on it, and wrap it. launch then builds either a service login intent or a
 * section activity intent and starts it. The constructor is private, so every launched section
 * first goes through one of these factories.
 */
package flipboard.gui.section

import android.content.Context
import android.content.Intent
import app.usage.UsageEvents
import flipboard.activities.SectionActivity
import flipboard.activities.ServiceLoginActivity
import flipboard.model.Ad
import flipboard.model.ContentDrawerListItemSection
import flipboard.model.FeedSectionLink
import flipboard.model.SearchResultItem
import flipboard.model.TocSection
import flipboard.model.ValidSectionLink
import flipboard.model.toValidSectionLink
import flipboard.service.FlipboardManager
import flipboard.service.Section

class SectionLauncher private constructor(private val section: Section) {

    /**
     * The default linkType of -1 and openFirstItemImmediately of false pass unchanged into
     * SectionActivity.createIntent; the configurator only ever sees the section intent, never the
     * login intent.
     */
    @JvmOverloads
    fun launch(context: Context,
               navFrom: String,
               linkType: Int = -1,
               openFirstItemImmediately : Boolean = false,
               intentConfigurator: ((Intent) -> Unit)? = null) {
        val remoteId = section.remoteId
        val intent: Intent
        // services that need a login are routed through the login screen first
        if (FlipboardManager.instance.requiresServiceLogin(remoteId) && !FlipboardManager.instance.currentUser.hasAccount(remoteId)) {
            intent = Intent(context, ServiceLoginActivity::class.java)
            intent.putExtra("service", remoteId)
            intent.putExtra("extra_usage_login_opened_from", navFrom)
        } else {
            intent = SectionActivity.createIntent(context, remoteId, navFrom, linkType, openFirstItemImmediately)
            intentConfigurator?.invoke(intent)
        }
        context.startActivity(intent)
    }

    companion object factory {
        /**
         * Adds the given section as temporary when the user has no section with its remote id, but
         * always wraps the passed instance, even when a stored one with the same id exists.
         */
        @JvmStatic
        fun from(section: Section): SectionLauncher {
            val user = FlipboardManager.instance.currentUser
            if (user.findSectionById(section.remoteId) == null) {
                user.addTempSection(section)
            }
            return SectionLauncher(section)
        }

        /**
         * Prefers the user's existing section with the item's remote id, converted to a string,
         * and builds a new Section from the drawer item only when none is found.
         */
        @JvmStatic
        fun fromDrawerItem(sectionItem: ContentDrawerListItemSection): SectionLauncher {
            val user = FlipboardManager.instance.currentUser
            var section = user.findSectionById(sectionItem.remoteid.toString())
            if (section == null) {
                section = Section(sectionItem)
                user.addTempSection(section)
            }
            return SectionLauncher(section)
        }

        /**
         * Uses the same lookup-or-create logic as fromDrawerItem; without JvmStatic, Java callers
         * reach this method and fromToc through the companion named factory.
         */
        fun fromSearchResult(searchResultItem: SearchResultItem): SectionLauncher {
            val user = FlipboardManager.instance.currentUser
            var section = user.findSectionById(searchResultItem.remoteid.toString())
            if (section == null) {
                section = Section(searchResultItem)
                user.addTempSection(section)
            }
            return SectionLauncher(section)
        }

        /**
         * The toc remote id is already used as the lookup key, with no conversion.
         */
        fun fromToc(tocSection: TocSection): SectionLauncher {
            val user = FlipboardManager.instance.currentUser
            var section = user.findSectionById(tocSection.remoteid)
            if (section == null) {
                section = Section(tocSection)
                user.addTempSection(section)
            }
            return SectionLauncher(section)
        }

        /**
         * The feed link must convert to a valid link, because a null conversion throws at the !!
         * before any lookup happens.
         */
        @JvmStatic
        @JvmOverloads
        fun fromFeedLink(sectionLink: FeedSectionLink, ad: Ad? = null, section: Section? = null): SectionLauncher {
            return fromValidLink(sectionLink.toValidSectionLink()!!, ad, section)
        }

        fun fromValidLink(sectionLink: ValidSectionLink, ad: Ad? = null, section: Section? = null): SectionLauncher {
            val user = FlipboardManager.instance.currentUser
            val linkedSection = user.findSectionById(sectionLink.remoteId) ?: Section.fromLink(sectionLink).also { user.addTempSection(it) }
            applyAd(linkedSection, ad, section)
            return SectionLauncher(linkedSection)
        }

        @JvmStatic
        @JvmOverloads
        fun fromSectionId(sectionId: String, feedType: String? = null, title: String? = null,
                          service: String? = "flipboard", imageUrl: String? = null,
                          ad: Ad? = null, section: Section? = null): SectionLauncher {
            // getOrAddSection does both the lookup and the insertion; the trailing false is passed
            // through unchanged.
            val foundSection = FlipboardManager.instance.currentUser.getOrAddSection(sectionId, feedType, title, service, imageUrl, false)
            applyAd(foundSection, ad, section)
            return SectionLauncher(foundSection)
        }

        /**
         * With an ad, copies its id, type label and metric values onto the section, and records
         * the referring section id only when a referring section is also given; with a null ad
         * nothing is touched, so values from an earlier call remain.
         */
        private fun applyAd(section: Section, ad: Ad?, section1: Section?) {
            if (ad != null) {
                section.adId = ad.ad_id.toString()
                section.adTypeLabel = UsageEvents.getAdTypeLabel(ad)
                if (section1 != null) {
                    section.referringSectionId = section1.remoteId
                }
                section.adMetricValues = ad.metricValues
            }
        }
    }
}
