/*
 * Splits feed items into pages ("groups") and picks a template for each page. layoutPage handles
 * one page and returns the new Group plus the items it placed. A forced debug template, numbered
 * sections, and album or cover items skip the search; otherwise findBestGroup scores every allowed
 * template with one page of look-ahead. findBestGroup also consumes inline pageboxes from the
 * caller's list, so callers share that list across successive pages. buildFranchiseGroups calls
 * layoutPage repeatedly to paginate a franchise item's children, and the create helpers build
 * single-purpose groups on the default template.
 */
package flipboard.gui.section

import android.content.res.Configuration
import app.resources.R
import app.util.DisplayUtils
import flipboard.activities.SettingsSectionFragment
import flipboard.gui.ViewBindings
import flipboard.model.FeedItem
import flipboard.model.SectionPageTemplate
import flipboard.model.SidebarGroup
import flipboard.service.MetricsTracker
import flipboard.service.FeedItemHelper
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.reportException
import flipboard.util.Logger
import kotlin.math.ceil
import kotlin.math.min

object SectionLayout {

    private val logger = Logger.getLogger("templates")

    @JvmStatic
    val defaultTemplate = SectionPageTemplates.BACKUP_TEMPLATE
    /**
     * Chosen once, when the object is first initialised. Large tablets get one dedicated template,
     * other tablets another, and phones fall back to the default template.
     */
    val numberedTemplate = when {
        FlipboardManager.getCurrentInstance().isTablet -> {
            when {
                FlipboardManager.getCurrentInstance().resources.getBoolean(R.bool.is_tablet_large) -> SectionPageTemplates.NYT_MOST_EMAILED_TEMPLATE
                else -> SectionPageTemplates.DOUBLE_TEAM_TEMPLATE
            }
        }
        else -> defaultTemplate
    }

    /**
     * Read on first use and subtracted from the screen height in layoutPage.
     */
    private val toolbarHeight by lazy { FlipboardManager.getCurrentInstance().resources.getDimensionPixelSize(R.dimen.action_bar_height) }

    /**
     * For the first page (no groups yet), only templates passing isAllowedAsFirstPage survive,
     * told whether the partner id is one of the two that reserve the first group. On tablets,
     * those same partners also lose the default template on every page, not just the first.
     */
    private fun getAllowedTemplates(section: Section, groupsSoFar: List<Group>): List<SectionPageTemplate> {
        val firstGroupReserved = section.getPartnerId() == "nytimes" ||
                section.getPartnerId() == "ft"

        val disallowDefaultTemplateOnTablet = firstGroupReserved &&
                FlipboardManager.getCurrentInstance().isTablet

        val availableTemplates = FlipboardManager.getCurrentInstance().availableTemplates
        return availableTemplates
                .filter { template -> groupsSoFar.isNotEmpty() || template.isAllowedAsFirstPage(firstGroupReserved) }
                .filter { template -> !disallowDefaultTemplateOnTablet || template !== defaultTemplate }
    }

    @JvmStatic
    fun layoutPage(section: Section, items: List<FeedItem>, precedingGroups: List<Group>, pageboxes: MutableList<SidebarGroup>, currentScreenWidth: Int, currentScreenHeight: Int, renderLowResImages: Boolean): Pair<Group?, List<FeedItem>> {
        var newGroup: Group? = null

        // With nothing to lay out, a null group and an empty list are returned.
        if (items.isEmpty()) {
            if (items.isNotEmpty()) {
                reportException(
                        IllegalStateException("Brand safety checks caused potential section loading issue"),
                        "There are ${items.size} non-brand safe items. Section EOF: ${section.isEof()}. There are ${precedingGroups.size} pages.")
            }
            return Pair(newGroup, listOf())
        }

        // Templates are fitted to the space below the action bar; for example, a 1920 screen with
        // a 168 toolbar leaves 1752.
        val screenHeight = currentScreenHeight - toolbarHeight
        val isPortrait = FlipboardManager.getCurrentInstance().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val sectionTemplateDebugSetting = SettingsSectionFragment.forcedSectionTemplate

        // A template forced from settings wins outright, but only when there are enough items to
        // fill it; otherwise normal layout continues.
        if (sectionTemplateDebugSetting != null && sectionTemplateDebugSetting.numberOfItems <= items.size) {
            val group = Group(section, sectionTemplateDebugSetting, items, null, isPortrait, currentScreenWidth, screenHeight, renderLowResImages)
            val groupItems = GroupItemsFlattener(group)
            return Pair(group, groupItems)
        }

        if (section.getMeta().numbered) {
            newGroup = Group(section, numberedTemplate, items, null, isPortrait, currentScreenWidth, screenHeight, renderLowResImages)
        } else {
            val firstItem = items[0]

            // An album or section cover gets a page of its own on the default template, before any
            // template search.
            if (firstItem.isAlbum || firstItem.isSectionCover) {
                newGroup = Group(
                        section = section,
                        template = defaultTemplate,
                        item = firstItem,
                        pageType = Group.PageType.REGULAR
                )
            }

            if (newGroup == null) {
                val pageboxes = pageboxes
                val ungroupedItems = items
                newGroup = findBestGroup(
                        section = section,
                        items = ungroupedItems,
                        groupsSoFar = precedingGroups,
                        pageboxes = pageboxes,
                        screenWidth = currentScreenWidth,
                        screenHeight = screenHeight,
                        isPortrait = isPortrait,
                        lookAheadPages = 1,
                        fullBleedItemsEnabled = renderLowResImages)
            }
        }

        if (newGroup != null) {
            // Walks back from the newest preceding group to the first with a positive display
            // number, and continues numbering after that group's last item. For example, a first
            // number of 5 with 3 items ends at 7, so the new group starts at 8; with no numbered
            // predecessor it starts at 1.
            val iterator = precedingGroups.listIterator(precedingGroups.size)
            var found = false
            var lastDisplayNumber = 0
            while (iterator.hasPrevious() && !found) {
                val prevGroup = iterator.previous()
                if (prevGroup.firstItemDisplayNumber > 0) {
                    found = true
                    val previousGroupItemsSize = if (prevGroup.items.size > 0) prevGroup.items.size - 1 else 0
                    lastDisplayNumber = prevGroup.firstItemDisplayNumber + previousGroupItemsSize
                }
            }

            newGroup.firstItemDisplayNumber = lastDisplayNumber + 1
        }

        // Reached when findBestGroup found no template that fits. The first item then gets a
        // default-template page of its own; it is created after the numbering step, so no display
        // number is set for it here.
        if (newGroup == null) {
            newGroup = Group(
                    section = section,
                    template = defaultTemplate,
                    item = items.first(),
                    pageType = Group.PageType.REGULAR)
        }

        val groupItems = GroupItemsFlattener(newGroup)

        // Log the group.
        if (logger.isEnabled) {
            // Debug scoring uses the full display size, not the width and height passed in.
            val itemWidth = DisplayUtils.getScreenWidth()
            val itemHeight = DisplayUtils.getScreenHeight()
            val areas = newGroup.template.getAreas(isPortrait)
            logger.debug("template %s - %s", newGroup.template.name,
                    newGroup.template.description)
            var i = 0
            val count = newGroup.items.size
            while (i < count) {
                val scoreBuilder = StringBuilder()
                val item = newGroup.items[i]
                // Re-scores each placed item against the template area at the same index, writing
                // the breakdown into scoreBuilder.
                val score = Group.scoreItem(itemWidth, itemHeight, areas[i], section, item, isPortrait, scoreBuilder)
                logger.debug("item score, ${item.hashCode()}, $score, ${item.type}, ${item.id}, ${item.title}, $scoreBuilder")
                i++
            }
            logger.debug("group score, %d", newGroup.score)
        }

        return Pair<Group?, List<FeedItem>>(newGroup, groupItems)
    }

    /**
     * Returns the highest-scoring group among allowed templates that have enough items, or null if
     * none qualifies. When lookAheadPages > 0, it recurses on the leftover items, so each
     * candidate's score includes the best following page.
     */
    private fun findBestGroup(section: Section, items: List<FeedItem>, groupsSoFar: List<Group>,
                              pageboxes: MutableList<SidebarGroup>, screenWidth: Int, screenHeight: Int,
                              isPortrait: Boolean, lookAheadPages: Int, fullBleedItemsEnabled: Boolean): Group? {
        val templates = getAllowedTemplates(section, groupsSoFar)
        val currentPageIndex = groupsSoFar.size

        var pagebox: SidebarGroup? = null
        var containsEduModules = false

        val pageboxIterator = pageboxes.iterator()

        //Find the pagebox for the current page if one exists, and check for education modules
        //on the current page
        while (pagebox == null && pageboxIterator.hasNext()) {
            val currentPagebox = pageboxIterator.next()
            val pageboxHints = currentPagebox.pageboxHints
            // Takes the first inline pagebox due on or before this page. One with no items is
            // skipped unless it holds education modules.
            if (pageboxHints != null && pageboxHints.pageIndex <= currentPageIndex && currentPagebox.showInline) {
                containsEduModules = SidebarGroup.RenderHints.EDU_MODULES.contains(pageboxHints.type)

                if (!currentPagebox.hasItems() && !containsEduModules) {
                    continue
                }

                pagebox = currentPagebox
            }
        }

        val bestGroup: Group?

        //If we have a pagebox with education modules for this page, create a group for it
        if (pagebox != null && containsEduModules) {
            bestGroup = Group(section, pagebox)
        } else {
            // Penalties for repeating a content type on recent pages; tablets and phones differ
            val alternatePageBonus = if (FlipboardManager.getCurrentInstance().isTablet)
                // Index d-1 is the penalty applied when a page d pages back shares a content type.
                intArrayOf(500, 100, 120, 400, 10)
            else
                intArrayOf(50, 15, 5, 5)

            var newGroup: Group? = null

            for (template in templates) {
                if (template.numberOfItems <= items.size) {
                    if (template.maxFrequency > 0) {
                        // A template with maxFrequency may not reappear within about
                        // 1/maxFrequency pages. For example, maxFrequency 0.25 with 10 prior
                        // groups gives min(4, 9) = 4, so groups 9, 8 and 7 are checked. With fewer
                        // than three prior groups the range is empty and nothing is excluded.
                        val minimumDistance = min(ceil(1f / template.maxFrequency).toInt(), groupsSoFar.size - 1)
                        val lookback = (groupsSoFar.size - 1 downTo groupsSoFar.size - minimumDistance + 1).map { groupsSoFar[it] }
                        val recentlyUsed = lookback.any { it.template === template }
                        if (recentlyUsed) {
                            logger.debug("Can't try ${template.name}, it was excluded because it was overused")
                            continue
                        }
                    }
                    // The candidate is built with this page's pagebox, if there is one; repetition
                    // penalties and look-ahead then adjust its score.
                    val pendingGroup = Group(section, template, items, pagebox, isPortrait, screenWidth, screenHeight, fullBleedItemsEnabled)

                    logger.debug("Trying ${template.name} with ${items.size} items left. Initial score is ${pendingGroup.score}")

                    for (i in (groupsSoFar.size - 1).downTo(0)) {
                        val groupToScore = groupsSoFar[i]

                        val distanceFromSuggestedGroup = groupsSoFar.size - i
                        // Only earlier pages closer than alternatePageBonus.size are compared,
                        // that is, distances 1 to size-1.
                        if (distanceFromSuggestedGroup == alternatePageBonus.size) {
                            break
                        }

                        for (typeFromTemplate in template.types) {
                            for (typeToCompare in groupToScore.template.types) {
                                if (typeFromTemplate == typeToCompare) {
                                    // Each matching type pair costs that distance's penalty
                                    // divided by the template's type count, using integer
                                    // division. For example, on a phone a two-type template
                                    // sharing one type with the previous page loses 50 / 2 = 25.
                                    val loss = alternatePageBonus[distanceFromSuggestedGroup - 1] / template.types.size
                                    pendingGroup.score = pendingGroup.score - loss
                                }
                            }
                        }
                    }

                    if (lookAheadPages > 0) {
                        logger.debug("Score for ${template.name} without looking ahead: ${pendingGroup.score}")
                        // Look-ahead works on copies. The remaining items leave out those the
                        // candidate placed, and the candidate is appended as the newest group so
                        // that repetition penalties count it.
                        val remainingItems = ArrayList(items)
                        remainingItems.removeAll(pendingGroup.items)
                        val nextGroups: MutableList<Group> = ArrayList(groupsSoFar.size + 1)
                        nextGroups.addAll(groupsSoFar)
                        nextGroups.add(pendingGroup)

                        val nextPageboxes: MutableList<SidebarGroup> = ArrayList(pageboxes)
                        // The candidate's pagebox is withheld from the next page. The recursive
                        // call only changes this copy, never the caller's list.
                        pendingGroup.pagebox?.let { nextPageboxes.remove(it) }
                        logger.debug("Looking ahead $lookAheadPages pages")

                        val nextBestGroup = findBestGroup(section, remainingItems, nextGroups, nextPageboxes, screenWidth, screenHeight, isPortrait, lookAheadPages - 1, fullBleedItemsEnabled)

                        if (nextBestGroup != null) {
                            pendingGroup.score = pendingGroup.score + nextBestGroup.score

                            logger.debug("Score for ${template.name} after looking ahead: ${pendingGroup.score}")
                        } else {
                            logger.debug("Nothing to look ahead to for ${template.name}")
                        }
                    }


                    // The strict comparison keeps the earlier template on a tie.
                    if (newGroup == null || newGroup.score < pendingGroup.score) {
                        newGroup = pendingGroup
                    }
                } else {
                    logger.debug("Can't try ${template.name}, not enough items")
                }
            }

            bestGroup = newGroup
        }

        //Remove the pagebox found for this page from the pageboxes list
        if (pagebox != null) {
            // The selected pagebox is removed even when bestGroup is null, so later pages never
            // receive it again.
            pageboxes.remove(pagebox)
        }

        return bestGroup
    }

    fun createNoContentGroup(): Group {
        return Group(Group.PageType.NO_CONTENT)
    }

    /**
     * Paginates a franchise item's children into consecutive groups carrying franchise metadata.
     * Hidden children are dropped, but every child, hidden or not, gets parentGroup set to the
     * franchise item.
     */
    @JvmStatic
    fun buildFranchiseGroups(section: Section, franchiseItem: FeedItem, precedingGroups: MutableList<Group>, screenWidth: Int, screenHeight: Int): List<Group> {
        val buildGroups = mutableListOf<Group>()

        val franchiseItemItems = franchiseItem.items
        val items = mutableListOf<FeedItem>()
        for (item in franchiseItemItems ?: listOf()) {
            if (!FlipboardManager.getCurrentInstance().currentUser.isItemHidden(item)) {
                // In a likes franchise shown in the user's own section, activity items are
                // replaced by their unwrapped item when unwrapping returns one.
                if ("likes" == franchiseItem.groupType && item.isActivityItem &&
                        section.isUserSection() && section.isForUser(item.userid)) {
                    val unwrappedActivity = FeedItemHelper.unwrapActivityItem(item) ?: item
                    items.add(unwrappedActivity)
                } else {
                    items.add(item)
                }
            }
            item.parentGroup = franchiseItem
        }
        var pageInFranchise = 0
        while (items.isNotEmpty()) {
            // Preferred layouts with enough items get their template directly, without scoring.
            val preferCoverLayout = franchiseItem.getGroupRenderHints()?.preferredLayoutStyle == "threeUpCover" &&
                    items.size >= SectionPageTemplates.HOME_FEED_COVER_SIDE_BY_SIDE_TEMPLATE.numberOfItems
            val accommodatePillarsLayout = franchiseItem.getGroupRenderHints()?.preferredLayoutStyle == "fourUpGrid"
                    && items.size >= SectionPageTemplates.pillarsTemplate.numberOfItems

            // The preferred cover or pillars style puts every remaining item into one portrait
            // group without scoring, which ends the loop. Otherwise layoutPage builds one page,
            // and the items it placed are removed before the next pass.
            val group = when {
                preferCoverLayout -> {
                    val group = Group(section, SectionPageTemplates.HOME_FEED_COVER_SIDE_BY_SIDE_TEMPLATE, items, null, true, screenWidth, screenHeight, true)
                    items.clear()
                    group
                }
                accommodatePillarsLayout -> {
                    val group = Group(section, SectionPageTemplates.pillarsTemplate, items, null, true, screenWidth, screenHeight, true)
                    items.clear()
                    group
                }
                else -> {
                    // An empty pagebox list keeps inline pageboxes off franchise pages.
                    // precedingGroups feeds numbering and repetition penalties but is not appended
                    // to here.
                    val (newGroup, remainingItems) = layoutPage(section, items, precedingGroups, mutableListOf(), screenWidth, screenHeight, true)
                    items.removeAll(remainingItems)
                    newGroup
                }
            }

            if (group != null) {
                val franchiseGroupItemArgs = FranchiseGroupItemArgs(franchiseItem)
                franchiseGroupItemArgs.title = franchiseItem.title
                val detailSectionLink = franchiseItem.detailSectionLink
                if (detailSectionLink != null) {
                    franchiseGroupItemArgs.remoteId = detailSectionLink.remoteid
                    franchiseGroupItemArgs.footerTitle = detailSectionLink.title
                }
                // Counts only the groups actually added, starting at 0.
                franchiseGroupItemArgs.pageInFranchise = pageInFranchise++
                group.franchiseMeta = franchiseGroupItemArgs
                group.openMeasurementVerification = franchiseItem.adHolder?.ad?.vendor_verification_scripts
                buildGroups.add(group)
            }
        }

        // update franchise meta with total number of pages
        for (group in buildGroups) {
            // The total is only known after the loop, so every group gets it afterwards.
            group.franchiseMeta?.totalPagesInFranchise = buildGroups.size
        }
        return buildGroups
    }

    fun createLoadingGroup(): Group {
        return Group(Group.PageType.LOADING)
    }

    @JvmStatic
    fun createAdGroup(section: Section, ad: MetricsTracker.AdPlacement): Group {
        // The ad page is built around a new, otherwise empty image-type item carrying the
        // section's service, with the placement handed to Group.
        val fakeItem = FeedItem()
        fakeItem.type = "image"
        fakeItem.service = section.getService()
        return Group(section, defaultTemplate, fakeItem, ad)
    }

    @JvmStatic
    fun createRegularGroup(section: Section, adItem: FeedItem): Group {
        return Group(section, defaultTemplate, adItem, Group.PageType.REGULAR)
    }

    @JvmStatic
    fun createFollowDiscoveryGroup(section: Section): Group {
        // The page's only item is a new item whose type is follow_discovery.
        val fakeItem = FeedItem()
        fakeItem.type = "follow_discovery"
        return Group(section, defaultTemplate, fakeItem, Group.PageType.REGULAR)
    }

}
