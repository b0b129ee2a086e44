/*
 * Builds one page of a section by matching feed items to the areas of a layout template, and saves
 * and restores that match through a Parcel. The main layout constructor goes through the
 * template's areas in order. For each area it scores the candidate items with scoreItem, which
 * relies on scoreBox, scoreImage and measureText, and lets the pagebox outbid them. The winner is
 * appended to items and its score added to the group's total. The other constructors build fixed
 * groups such as ad, empty, pagebox-only, single-item and multi-item pages. writeToParcel keeps
 * only names and ids in one Bundle, and the Parcel constructor resolves them again through
 * FlipboardManager and the section.
 */
package flipboard.gui.section

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import json.store.JsonHelper
import app.mediacontrol.getMediaFiles
import app.mediacontrol.pickWidestMp4
import app.resources.R
import app.util.Utils
import flipboard.gui.section.item.PostItemView
import flipboard.model.FeedItem
import flipboard.model.SectionPageTemplate
import flipboard.model.SidebarGroup
import flipboard.model.VendorVerification
import flipboard.service.MetricsTracker
import flipboard.service.FeedItemHelper
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.reportException

/**
 * Scores are plain ints where higher is better. Penalties are large negative numbers, so a single
 * badly fitting area can outweigh every bonus on the page.
 */
@Keep
class Group : Parcelable {
    var firstItemDisplayNumber = 0

    var hideHeader = false

    var openMeasurementVerification: List<VendorVerification>? = null

    /**
     * Written to the parcel through toBundle and read back with FranchiseGroupItemArgs.fromBundle.
     * toString prints its item id, or "none" when it is null.
     */
    var franchiseMeta: FranchiseGroupItemArgs? = null

    /**
     * Stored in the parcel by constant name and restored with PageType.valueOf, which throws
     * IllegalArgumentException for a name that is no longer a constant.
     */
    val pageType: PageType

    /**
     * Only its name goes into the parcel. Restoring looks the name up with findTemplate and throws
     * if no template matches.
     */
    val template: SectionPageTemplate

    /**
     * The layout and Parcel constructors fill an ArrayList by casting this field. The other
     * constructors assign a list built with listOf, or the caller's list as given.
     */
    val items: List<FeedItem>

    @Transient
    val section: Section?

    /**
     * Group's score.
     */
    var score: Int = 0

    /**
     * In the layout constructor this is cleared when its hint type is not in
     * FeedItemHelper.pageboxTypes. It is parceled through toString and parsed back by JsonHelper,
     * so that text has to be JSON for SidebarGroup.
     */
    val pagebox: SidebarGroup?

    val ad: MetricsTracker.AdPlacement?

    /**
     * Indicates if this group uses the pagebox.
     */
    var isPageboxUsed = false
        /**
         * Set to true only by the pagebox-only constructor, and by the layout constructor when the
         * pagebox wins an area. It is not parceled, so a restored group starts with false.
         */
        private set

    /**
     * Parceled by name, so renaming a constant makes earlier parcels fail to restore.
     */
    enum class PageType {
        REGULAR,
        LOADING,
        NO_CONTENT,
        AD,
        FAVORITE_COVER
    }

    /**
     * Creates a group holding a single ad item.
     */
    constructor(section: Section, template: SectionPageTemplate, item: FeedItem, ad: MetricsTracker.AdPlacement) {
        // This is the only constructor that stores a non-null ad. The Parcel constructor resets ad
        // to null while keeping pageType AD. score stays 0.
        this.section = section
        this.template = template
        this.ad = ad
        this.items = listOf(item)
        pagebox = null
        pageType = PageType.AD
    }

    /**
     * Checks whether the feed item is shown as a full-bleed image for a phone.
     */
    private fun shouldFullBleedForPhone(item: FeedItem, area: SectionPageTemplate.Area): Boolean {
        // True when the area is marked full-bleed for portrait or the item asks for a full page,
        // and the item can also show a full-bleed image at the area's fractional width and height.
        // The layout constructor passes the result to PostItemView.calculate.
        return (area.fullBleedPortrait || item.wantsFullPage)
                && item.canShowFullBleedImage(area.width, area.height)
    }

    /**
     * The template name is followed directly by "franchise: " with no separator. Each item is
     * added after a tab and numbered from 1, for example "Item 1: post, headline, id".
     */
    override fun toString(): String {
        val str = StringBuilder(this.template.name)
        str.append("franchise: ")
        val franchiseItemId = this.franchiseMeta?.item?.id ?: "none"
        str.append(franchiseItemId)
        var i = 0
        for (item in this.items) {
            str.append("\tItem ").append(++i).append(": ").append(item.type).append(", ").append(SectionCoverHelper.getHeadline(item)).append(", ").append(item.id)
        }
        return str.toString()
    }

    /**
     * All state goes into one Bundle under fixed keys. The Parcel constructor reads those same
     * keys, so both sides must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val bundle = Bundle()

        bundle.putString("template", this.template.name)
        // The array is sized for every item, but only items with a non-null type are written,
        // packed at the front. With three items where the middle one has no type, the array is
        // [first id, third id, null].
        val ids = arrayOfNulls<String>(this.items.size)
        var itemCount = 0
        for (item in this.items) {
            if (item.type != null) {
                ids[itemCount++] = item.id
                // The key is overwritten on each match, so only the last pagebox item's string is
                // kept. On restore it is parsed as JSON into a FeedItem.
                if (item.isPagebox) {
                    bundle.putString("pageboxItem", item.toString())
                }
            }
        }
        bundle.putStringArray("itemIds", ids)
        bundle.putInt("score", this.score)

        // Only the remote id is stored. Restoring looks the section up again, or builds a bare
        // Section from the id.
        if (this.section != null) {
            bundle.putString("sectionId", this.section.remoteId)
        }
        if (this.pagebox != null) {
            bundle.putString("pagebox", this.pagebox.toString())
        }
        if (this.franchiseMeta != null) {
            bundle.putBundle("franchiseMeta", franchiseMeta!!.toBundle())
        }
        bundle.putString("pageType", this.pageType.name)

        dest.writeBundle(bundle)
    }

    /**
     * Creates an empty special group.
     * @param pageType The type of the page.
     */
    constructor(pageType: PageType) {
        // Uses the default template, no items and score 0, for loading, no-content and other
        // placeholder pages.
        this.pageType = pageType
        this.template = SectionLayout.defaultTemplate
        this.section = null
        this.pagebox = null
        this.items = listOf()
        this.ad = null
    }

    /**
     * Creates a group containing just the pagebox.
     */
    constructor(section: Section, pagebox: SidebarGroup) {
        // The synthetic item copies the pagebox groupId into both id and groupId, the same way the
        // layout constructor builds a pagebox item when the pagebox wins an area.
        this.template = SectionLayout.defaultTemplate
        this.section = section
        this.pagebox = pagebox
        isPageboxUsed = true
        pageType = PageType.REGULAR
        val item = FeedItem()
        item.type = "pagebox"
        item.id = pagebox.groupId
        item.groupId = pagebox.groupId
        item.sidebarType = pagebox.pageboxHints.type
        // Wrapped in an ArrayList, so items is mutable here.
        items = ArrayList(Utils.listOf<FeedItem>(item))
        ad = null
    }

    /**
     * Creates a single-item group.
     */
    constructor(section: Section?, template: SectionPageTemplate, item: FeedItem, pageType: PageType) {
        this.template = template
        items = listOf(item)
        // Each child of the item adds 10 to the score. An item with 4 children gives 40, and an
        // item whose items is null gives 0.
        item.items?.let { score += it.size * 10 }
        this.section = section
        pagebox = null
        this.pageType = pageType
        franchiseMeta = null
        ad = null
    }

    /**
     * Creates a multiple-item group.
     */
    constructor(section: Section, template: SectionPageTemplate, item: List<FeedItem>, pageType: PageType) {
        this.template = template
        this.items = item
        // Each item adds 10, so 5 items score 50. The caller's list is kept by reference, so later
        // changes to it show up in items.
        score += this.items.size * 10
        this.section = section
        pagebox = null
        this.pageType = pageType
        franchiseMeta = null
        ad = null
    }

    /**
     * Fills the template's areas one at a time. For each area it picks the highest-scoring unused
     * candidate from the front of availableItems, lets the pagebox compete for it, and adds the
     * winner's clamped score to score. It stops early, with score -100000, when an area gets
     * neither an item nor the pagebox.
     */
    constructor(
        section: Section,
        template: SectionPageTemplate,
        availableItems: List<FeedItem>,
        pagebox: SidebarGroup?,
        landscape: Boolean,
        pixelWidth: Int,
        pixelHeight: Int,
        singlePage: Boolean
    ) {
        this.template = template
        this.section = section
        this.ad = null

        // Ignore pageboxes that we don't know how to render
        this.pagebox = if (pagebox == null || pagebox.pageboxHints == null || FeedItemHelper.pageboxTypes.contains(pagebox.pageboxHints.type)) pagebox else null
        pageType = PageType.REGULAR
        franchiseMeta = null

        // 20 is only the initial capacity. Items are appended as areas are filled.
        this.items = ArrayList(20)

        // Holds the ids already placed, so one item never fills two areas. Items with a null id
        // are never recorded here.
        val used = HashSet<String>(items.size)
        val areas = ArrayList(template.getAreas(landscape))
        // How many items from the front of availableItems may compete. It starts at one per area,
        // so a 4-area template considers the first 4 items.
        var candidateCount = areas.size
        // Becomes 1 when a list item takes area 0, so the area loop starts at area 1.
        var firstArea = 0

        // gather up some items if we're a list
        if (template.tweetList) {
            val displayMetrics = FlipboardManager.instance.resources2.displayMetrics
            // Six at the default font scale, where density equals scaledDensity. With text scaled
            // to 1.3 times, 6 / 1.3 = 4.6, which truncates to 4.
            val desiredCount = (6.0f * displayMetrics.density / displayMetrics.scaledDensity).toInt()
            val referredItems = ArrayList<FeedItem>(desiredCount)
            val availableCount = availableItems.size
            var foundItems = 0
            // Scans at most three times desiredCount items (18 for 6) and never past the end of
            // the list. Only status items are collected, in feed order.
            while (referredItems.size < desiredCount
                && foundItems < desiredCount * 3
                && foundItems < availableCount) {
                val item = availableItems[foundItems]
                if (item.isStatus) {
                    referredItems.add(item)
                }
                foundItems++
            }

            // if we found enough items
            if (referredItems.size >= desiredCount) {
                // The statuses are marked used only when enough were found. Otherwise they stay
                // free for the normal areas and firstArea stays 0.
                for (item in referredItems) {
                    val id = item.id
                    if (id != null) {
                        used.add(id)
                    }
                }
                // Adds 1000 per status. With 6 statuses that is 6000, which strongly favors list
                // templates when the feed has enough statuses.
                score += referredItems.size * 1000
                // the list takes one area but brings in all of its items as candidates
                candidateCount--
                candidateCount += referredItems.size

                // now we get our list item
                val item = FeedItem()
                // A synthetic item holding the statuses is added first, so it occupies area 0.
                item.type = "list"
                item.referredByItems = referredItems
                (this.items as ArrayList<FeedItem>).add(item)
                firstArea = 1
            }
        }

        // With 3 areas and a 6-status list, candidateCount is 3 - 1 + 6 = 8, so the first 8
        // available items are considered.
        val itemsList = availableItems.subList(0, Math.min(candidateCount, availableItems.size))
        for (i in firstArea until areas.size) {
            val area = areas[i]
            // With singlePage, area i considers only itemsList[i], which keeps feed order. When i
            // reaches the end of the list the range is empty, and only the pagebox can fill that
            // area.
            val itemsStart = if (singlePage) i else 0
            val itemsEnd = if (singlePage) Math.min(i + 1, itemsList.size) else itemsList.size

            var bestScore = Integer.MIN_VALUE
            var bestItem: FeedItem? = null
            // Counts the candidates scanned from itemsStart, including skipped ones. Without
            // singlePage it equals j. With singlePage it is 0 for the only candidate.
            var position = 0
            for (j in itemsStart until itemsEnd) {
                val item = itemsList[j]
                // Albums, group items and already placed ids never compete.
                if (!item.isAlbum &&
                    !item.isGroup()
                    && !used.contains(item.id)
                ) {
                    // pinned notifications are penalized on single-area pages
                    var score = if (areas.size == 1 && item.pinnedNotification) -50000 else 0

                    // In numbered sections, and for the service named in the check, a candidate
                    // whose position differs from the area index loses 10000, which keeps items in
                    // feed order.
                    if ((section.meta2.numbered || section.service == "nytimes") && i != position) {
                        score -= 10000
                    }
                    // Numbered sections skip content scoring, so only the order penalty and the
                    // phone adjustments apply to them.
                    if (!section.meta2.numbered) {
                        score += scoreItem(pixelWidth, pixelHeight, area, section, item, landscape, null)
                    }

                    // additional scoring for image layouts on phones
                    if (areas.size > 1 && FlipboardManager.instance.isPhone) {
                        // Runs only on phones with more than one area. Images, videos and audio
                        // always need room, and posts need it only when PostItemView would lay
                        // them out full-bleed or with the image on top.
                        val needsBounds: Boolean
                        needsBounds = if (item.isImage || item.isVideo || item.isAudio) {
                            true
                        } else if (item.isPost) {
                            // Area fractions times screen pixels. For example, 0.5 of 1080 px is
                            // 540 px.
                            val areaWidth = (pixelWidth * area.width).toInt()
                            val areaHeight = (pixelHeight * area.height).toInt()
                            // True for an area at the top that spans the full width on a page with
                            // at least three areas.
                            val squeezed = area.getY(landscape) == 0.0f &&
                                    area.getWidth(landscape) == 1.0f && areas.size >= 3

                            val layout = PostItemView.calculate(areaWidth, areaHeight, areaHeight, item, shouldFullBleedForPhone(item, area),
                                squeezed, false)
                            layout == PostItemView.Layout.FULL_BLEED || layout == PostItemView.Layout.IMAGE_TOP
                        } else {
                            false
                        }

                        // With four or more areas, an image-like item loses 500. On smaller pages
                        // it loses 10000 in area 1 when that area is under a third of the height,
                        // and always in area 2 or later.
                        if (needsBounds) {
                            // we can't fit multiple tiny image groups together
                            if (areas.size >= 4) {
                                score -= 500
                            } else {
                                // the groups above and below need to be large enough
                                if ((i == 1 && area.height < 0.33f) || i > 1) {
                                    score -= 10000
                                }
                            }

                            // if it is the image only, then prefer it at the top
                            if (areas.size < 4 && i == 0) {
                                // Image-like items get +100 in area 0 on pages with fewer than
                                // four areas.
                                score += 100
                            }
                        }
                    }

                    // The strict comparison keeps the earlier item on a tie. The first eligible
                    // item always replaces the null start.
                    if (bestItem == null || bestScore < score) {
                        bestItem = item
                        bestScore = score
                    }
                }
                position++
            }

            // The pagebox competes for every area until it wins one, then stops competing.
            if (this.pagebox != null && !isPageboxUsed) {
                // Keep the pagebox away from the left edge
                var pageBoxScore = if (area.x == 0f) -10000 else 20000
                // An area at x 0.5 with width 0.5 ends at 1.0, which is past 0.95, so it scores
                // 20000 + 20000 = 40000. An area at x 0 starts at -10000.
                if (area.x + area.width > 0.95) {
                    // Favor putting it along the right edge
                    pageBoxScore += 20000
                }

                val resources = FlipboardManager.instance.resources2
                // Fractions are converted to dp. For example, 0.5 × 1080 px at density 3 gives 180
                // dp.
                val widthDp = (area.width * pixelWidth / resources.displayMetrics.density).toInt()
                val heightDp = (area.height * pixelHeight / resources.displayMetrics.density).toInt()
                // pageboxList is penalized when its width falls outside 300 to 500 dp, heavily
                // when it is under 500 dp tall, and lightly when it is over 900 dp tall. A 180 dp
                // wide area loses 30000.
                if (this.pagebox.pageboxHints.type == "pageboxList") {
                    // pageboxList content is responsive to its width so we don't need to penalize for its area, but we want to
                    // ensure that it is sufficiently tall and not too wide to fit correctly
                    if (widthDp < 300) {
                        pageBoxScore -= 30000
                    }
                    if (widthDp > 500) {
                        pageBoxScore -= 30000
                    }
                    if (heightDp < 500) {
                        pageBoxScore -= 60000
                    }
                    if (heightDp > 900) {
                        pageBoxScore -= 10000
                    }
                } else {
                    // Other pagebox types are not responsive to their width, so we check the area
                    val areaDp = widthDp * heightDp
                    // Accepted between 150000 and 450000 dp². For example, 400 × 500 = 200000
                    // passes, while 300 × 400 = 120000 loses 50000.
                    if (areaDp < 150000 || areaDp > 450000) {
                        pageBoxScore -= 50000
                    }
                }

                // The pagebox must beat the best item strictly. If no item was eligible, bestScore
                // is still Integer.MIN_VALUE, so any pagebox score wins.
                if (pageBoxScore > bestScore) {
                    val item = FeedItem()
                    item.type = "pagebox"
                    item.id = this.pagebox.groupId
                    item.groupId = this.pagebox.groupId
                    item.sidebarType = this.pagebox.pageboxHints.type
                    bestItem = item
                    bestScore = pageBoxScore
                    isPageboxUsed = true
                }
            }

            // An area with no winner replaces the whole accumulated score with -100000 and ends
            // construction. Areas already filled stay in items, and later areas stay empty.
            if (bestItem == null) {
                this.score = -100000
                return
            }

            // Caps one area's loss, so -250000 counts as -100000.
            if (bestScore < -100000) {
                bestScore = -100000
            }
            this.score += bestScore
            (this.items as ArrayList<FeedItem>).add(bestItem)
            // A winning pagebox item carries the pagebox groupId as its id, so that id is recorded
            // in used as well.
            val bestId = bestItem.id
            if (bestId != null) {
                used.add(bestId)
            }
        }
    }

    constructor(parcel: Parcel) {
        // Reads the single Bundle that writeToParcel wrote, using this class's loader. A missing
        // Bundle is an IllegalArgumentException.
        val bundle = parcel.readBundle(Group::class.java.classLoader) ?: throw IllegalArgumentException("Missing bundle in parcel")
        val templateName = bundle.getString("template")
        val itemIds = bundle.getStringArray("itemIds")
        val sectionId = bundle.getString("sectionId")

        val pageTypeName = bundle.getString("pageType")
        if (pageTypeName == null) {
            throw IllegalArgumentException("Missing page type in parcel")
        } else {
            // The page type is read before the template check, so a bad type name fails first.
            pageType = PageType.valueOf(pageTypeName)
        }

        if (templateName == null || itemIds == null) {
            throw IllegalArgumentException("Not enough information to unparcel group")
        }
        val template = FlipboardManager.instance.findTemplate(templateName)

        if (template == null) {
            val exception = IllegalArgumentException("Couldn't find template")
            // The missing template is reported with its name before the exception is thrown to the
            // caller.
            reportException(exception, "Template name was $templateName")
            throw exception
        }
        this.template = template
        this.items = ArrayList(itemIds.size)

        // Prefers the current user's section. If none is found but an id was stored, it builds a
        // bare Section from that id.
        var section: Section? = FlipboardManager.instance.currentUser.findSectionById(sectionId)
        if (section == null && sectionId != null) {
            section = Section(sectionId, null, null, null, null, false)
        }

        this.section = section

        // Each stored id is resolved through the section. On the first miss, the saved pagebox
        // item is parsed in its place and its key is removed, so at most one missing id can use
        // it. Other misses are dropped, so the restored list can be shorter than the stored ids.
        if (this.section != null) {
            for (i in itemIds.indices) {
                var item = this.section.findItemById(itemIds[i])
                if (item == null) {
                    val pageBoxString = bundle.getString("pageboxItem")
                    if (pageBoxString != null) {
                        item = JsonHelper.fromJson<FeedItem>(pageBoxString, FeedItem::class.java)
                    }
                    bundle.remove("pageboxItem")
                }
                if (item != null) {
                    (this.items as ArrayList<FeedItem>).add(item)
                }
            }
        }

        // The stored total is restored as is, not recomputed. Fields that writeToParcel does not
        // store, such as hideHeader and firstItemDisplayNumber, come back at their defaults.
        this.score = bundle.getInt("score")

        val pageboxString = bundle.getString("pagebox")
        this.pagebox = if (pageboxString == null) null else JsonHelper.fromJson<SidebarGroup>(pageboxString, SidebarGroup::class.java)

        val franchiseBundle = bundle.getBundle("franchiseMeta")
        if (franchiseBundle != null) {
            this.franchiseMeta = FranchiseGroupItemArgs.fromBundle(franchiseBundle)
        }

        // The ad placement is never parceled.
        this.ad = null
    }

    /**
     * The Bundle holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Minimum and maximum width and height (in DP) allowed for an item, capped by the given maximum size.
     */
    class ItemBounds {
        /**
         * scoreBox uses topMax as the lowest width that avoids a penalty. The setter caps it at
         * the screen width in dp, so setting 400 on a 360 dp screen stores 360.
         */
        var topMax: Int = 0
            set(maxTopHeight) {
                field = Math.min(maxTopHeight, this.maxWidth)
            }
        /**
         * The lowest height that avoids a penalty, capped at the screen height in dp.
         */
        var topMin: Int = 0
            set(minTopHeight) {
                field = Math.min(minTopHeight, this.maxHeight)
            }
        /**
         * The width above which scoreBox applies the milder too-wide penalty, capped at the screen
         * width.
         */
        var bottomMax: Int = 0
            set(maxBottomHeight) {
                field = Math.min(maxBottomHeight, this.maxWidth)
            }
        /**
         * The height above which scoreBox applies the milder too-tall penalty, capped at the
         * screen height. Left at 0 when never set.
         */
        var bottomMin: Int = 0
            set(minBottomHeight) {
                field = Math.min(minBottomHeight, this.maxHeight)
            }
        /**
         * The screen size in dp, given at construction and read by the setters above. The `= 0`
         * initializers write the backing fields directly, so they do not run the setters.
         */
        private val maxWidth: Int
        private val maxHeight: Int

        constructor(maxWidth: Int, maxHeight: Int) {
            this.maxWidth = maxWidth
            this.maxHeight = maxHeight
        }
    }

    companion object {
        /**
         * While this is false, addScore appends nothing, so scoreInfo stays empty.
         */
        private const val DEBUG_SCORING = false
        /**
         * Used as characters per line = width × 1.8 / text size. For example, 300 × 1.8 / 16 gives
         * 33 characters.
         */
        const val HEURISTIC_FACTOR_CHARACTER_HEIGHT_TO_WIDTH_RATIO = 1.8
        /**
         * Captions count toward an item's height only at prominence 0.5 or higher.
         */
        private const val MINIMUM_PROMINENCE_TO_CONSIDER_CAPTION = 0.5f
        /**
         * Post images count toward needed space only above this prominence.
         */
        private const val MINIMUM_PROMINENCE_TO_CONSIDER_IMAGE = 0.25f

        /**
         * Android creates groups through this, which calls the Parcel constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Group> = object : Parcelable.Creator<Group> {
            override fun createFromParcel(p: Parcel): Group {
                return Group(p)
            }

            override fun newArray(size: Int): Array<Group?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Scores an item according to the specified area in the template, on a device with the specified pixel bounds.
         * Return a score.
         */
        fun scoreItem(pixelWidth: Int, pixelHeight: Int, area: SectionPageTemplate.Area, section: Section, item: FeedItem, landscape: Boolean, scoreInfo: StringBuilder?): Int {
            // Ordinary items take their prominence from the section density: 0.3 for high, 0.6 for
            // low. Native ads, videos, sections and audio keep a size factor of 1.
            var prominence = item.prominence
            val sectionDensity = section.layoutDensity
            val sizeFactor: Float
            if (!item.isNativeAd && !item.isVideo && !item.isSection && !item.isAudio) {
                if (sectionDensity != null) {
                    if (sectionDensity == "highDensity") {
                        prominence = 0.3f
                    } else if (sectionDensity == "lowDensity") {
                        prominence = 0.6f
                    }
                }
                // p 0.3 gives 1.4, p 0.5 gives 1.0, p 0.6 gives 0.9, and p 1.0 gives 0.5. The
                // area's pixel size is multiplied by this factor before every size check below.
                sizeFactor = if (prominence > 0.5f) 1.5f - prominence else 2f - prominence * 2f
            } else {
                sizeFactor = 1.0f
            }

            val percentWidth = area.getWidth(landscape)
            val percentHeight = area.getHeight(landscape)
            val density = FlipboardManager.instance.resources2.displayMetrics.density
            val areaWidth = (percentWidth * pixelWidth * sizeFactor).toInt()
            var areaHeight = (percentHeight * pixelHeight * sizeFactor).toInt()
            val screenWidthInDP = (pixelWidth / density).toInt()
            val screenHeightInDP = (pixelHeight / density).toInt()

            val areaWidthInDP = (areaWidth / density).toInt()
            val areaHeightInDP = (areaHeight / density).toInt()

            // An area smaller than 1 dp either way scores -50000, noRoom.
            if (areaWidthInDP > 0 && areaHeightInDP > 0) {
                val aspectRatio = areaWidth.toFloat() / areaHeight.toFloat()
                var score = 0
                // Screens shorter than 275 dp lose at least 1000, plus 10 per missing dp. A 250 dp
                // screen gets -1250.
                if (screenHeightInDP < 275) {
                    val amount = -1000 - (275 - screenHeightInDP) * 10
                    addScore(scoreInfo, amount, "too narrow")
                    score += amount
                }

                // Uses the area's fullBleedPortrait flag in landscape and fullBleedLandscape
                // otherwise.
                val fullBleed = landscape && area.fullBleedPortrait || (!landscape && area.fullBleedLandscape)
                val metrics = FlipboardManager.instance.resources2.displayMetrics

                // The round-up box score is added on top of whichever type branch follows, because
                // this check does not exclude them.
                if (item.isRoundUp) {
                    val itemBounds = ItemBounds(screenWidthInDP, screenHeightInDP)
                    itemBounds.topMax = 320
                    itemBounds.topMin = 480
                    score += scoreBox(areaWidthInDP, areaHeightInDP, itemBounds, scoreInfo, item.type)
                }

                // A caption is only shown for prominent items
                val captionItem = item.captionItem
                // Uses the item's own prominence, not the density-adjusted value, together with
                // non-blank caption text.
                var hasToShowCaption = false
                if (captionItem?.text?.isNotBlank() == true) {
                    hasToShowCaption = item.prominence >= MINIMUM_PROMINENCE_TO_CONSIDER_CAPTION
                }

                // Status aspect ratio: 400 × 300 gives 1.33, which is wide, for +200. Below 0.8
                // costs 200.
                if (item.isStatus) {
                    if (aspectRatio > 1.2f) {
                        addScore(scoreInfo, 200, "wide")
                        score += 200
                    }
                    if (aspectRatio < 0.8f) {
                        addScore(scoreInfo, -200, "tall")
                        score -= 200
                    }
                    val original = item.findOriginal()
                    var content: CharSequence? = original.plainText
                    // Empty text falls back to the first URL. No text at all costs 10000.
                    if (content.isNullOrEmpty()) {
                        val urls = original.urls
                        content = if (urls == null) null else urls.first()
                    }
                    if (content != null) {
                        // measureText returns dp² footprints. height comes from the line-height
                        // style and width from the text-size style.
                        val mainTextSize = measureText(content,
                                areaWidthInDP,
                                R.dimen.section_status_text_large,
                                R.dimen.text_size_medium)
                        val primaryHeight = mainTextSize.height
                        val primaryFootprint = mainTextSize.width

                        // Reserves space for chrome. Starting at 400 dp with no retweet or
                        // double-chin attribution leaves 400 - 50 - 60 = 290.
                        var availableHeight = areaHeightInDP - 50
                        if (original.hasRetweetAttribution()) {
                            availableHeight -= 15
                        }
                        availableHeight -= 60
                        if (item.hasDoubleChinAttribution()) {
                            availableHeight -= 90
                        }
                        val otherText = captionItem?.text
                        var discussionTextHeight = 0
                        var discussionFootprint = 0
                        if (hasToShowCaption && otherText != null) {
                            val discussionTextSize = measureText(otherText, areaWidthInDP, R.dimen.section_status_text_small, R.dimen.text_size_medium)
                            discussionTextHeight = discussionTextSize.height
                            discussionFootprint = discussionTextSize.width
                        }

                        val itemSpace = (FlipboardManager.instance.resources2.getDimensionPixelSize(R.dimen.item_space) / density * 2).toInt()
                        // The room left for text, as dp² (height times width). The height is
                        // floored at 1 so it never goes to zero or below.
                        val heightOfTextShowing = Math.max(availableHeight - itemSpace, 1) * areaWidthInDP
                        // Integer division truncates before the conversion to float. For example,
                        // 100000 / 20000 = 5, which is 5 times more room than text.
                        val howLongTextIs = (heightOfTextShowing / (primaryFootprint + discussionFootprint)).toFloat()

                        // At 4 or more the status is too big for the area. A ratio of 5 gives -10
                        // × 5^1.1 ≈ -58, and the cap at 100 limits the loss to about -1584.
                        if (howLongTextIs >= 4) {
                            val point = (-10 * Math.pow(Math.min(howLongTextIs, 100f).toDouble(), 1.1)).toInt()
                            addScore(scoreInfo, point, "tooBig")
                            score += point
                        }
                        // Text filling more than 80% of the room is too cramped. A fill of 0.9
                        // gives -1350.
                        val percentTextShowing = (primaryHeight.toFloat() + discussionTextHeight) / heightOfTextShowing
                        if (percentTextShowing > 0.8) {
                            val point = (-1500 * percentTextShowing).toInt()
                            score += point
                            addScore(scoreInfo, point, "tooSmall")
                        }
                    } else {
                        score -= 10000
                        addScore(scoreInfo, -10000, "noContent")
                    }
                } else {
                    val strippedTitle = item.strippedTitle
                    val content = item.primaryItem.plainText
                    // For images, space for the attribution, title and body text is taken from the
                    // pixel height, so the image is scored against what remains.
                    if (item.isImage) {
                        if (item.hasDoubleChinAttribution()) {
                            areaHeight -= (90 * density).toInt()
                        }

                        if (strippedTitle != null) {
                            val titleStyle: Int
                            if (FlipboardManager.instance.isTablet) {
                                titleStyle = R.dimen.section_item_text_normal
                            } else {
                                titleStyle = R.dimen.section_status_text_small
                            }

                            val textSize = FlipboardManager.instance.resources2.getDimensionPixelSize(titleStyle)
                            // For example, 1000 px width × 1.8 / 48 px text gives 37 characters
                            // per line. An 80-character title takes 3 lines, so 144 px is removed.
                            val lines = Math.ceil((strippedTitle.length.toFloat() / (areaWidth * HEURISTIC_FACTOR_CHARACTER_HEIGHT_TO_WIDTH_RATIO / textSize).toInt()).toDouble()).toInt()
                            areaHeight -= lines * textSize
                        }

                        if (content != null) {
                            val textSize = FlipboardManager.instance.resources2.getDimensionPixelSize(R.dimen.attribution_status_body)
                            val lines = Math.ceil((content.length.toFloat() / (areaWidth * HEURISTIC_FACTOR_CHARACTER_HEIGHT_TO_WIDTH_RATIO / textSize).toInt()).toDouble()).toInt()
                            areaHeight -= lines * textSize
                        }

                        // Full-bleed images gain 250, and 54 dp of height is given back below
                        // them.
                        if (fullBleed && item.canShowFullBleedImage(percentWidth, percentHeight)) {
                            addScore(scoreInfo, 250, "full")
                            score += 250

                            // full-bleed images get some extra room below
                            areaHeight += (54 * density).toInt()
                        }

                        score += scoreImage(item, areaWidth, areaHeight, scoreInfo)
                    } else if (item.isPost) {
                        val image = item.availableImage
                        // Posts start at +150, and full-bleed posts gain another 100.
                        addScore(scoreInfo, 150, "post-base")
                        score += 150

                        if (fullBleed && item.canShowFullBleedImage(percentWidth, percentHeight)) {
                            addScore(scoreInfo, 100, "full")
                            score += 100
                        }

                        var regularTextNeededHeight = 0
                        var summaryTextNeededHeight = 0
                        // Needed sizes are dp² footprints: lines × width × text size, scaled by
                        // scaledDensity / density to follow the font scale. Both the large title
                        // and the smaller summary title are measured.
                        if (strippedTitle != null) {
                            val titleDP = (FlipboardManager.instance.resources2.getDimensionPixelSize(R.dimen.section_post_title_large) / density).toInt()
                            val tinySize = if (FlipboardManager.instance.isTablet) R.dimen.section_post_title_small_tablet else R.dimen.section_post_title_tiny
                            val tinyDP = (FlipboardManager.instance.resources2.getDimensionPixelSize(tinySize) / density).toInt()

                            val charactersPerLine = areaWidthInDP * HEURISTIC_FACTOR_CHARACTER_HEIGHT_TO_WIDTH_RATIO
                            val lines = Math.ceil((strippedTitle.length.toFloat() / (charactersPerLine / titleDP).toInt()).toDouble()).toInt()
                            val widthDP = areaWidthInDP.toFloat()
                            regularTextNeededHeight = (lines * widthDP * titleDP * metrics.scaledDensity / density).toInt()
                            val tinyLines = Math.ceil((strippedTitle.length.toFloat() / (charactersPerLine / tinyDP).toInt()).toDouble()).toInt()
                            summaryTextNeededHeight = (widthDP * tinyLines * tinyDP * metrics.scaledDensity / density).toInt()
                        }

                        var excerpt = item.strippedExcerptText
                        if (excerpt == null) {
                            excerpt = content
                        }
                        var excerptNeededHeight = 0
                        var excerptShownHeight = 0
                        // Needed size is the whole excerpt at the large size. Shown size
                        // multiplies excerptDP and width by the smaller of maxLines (2 on phones
                        // with an image, else 5) and charactersPerLine / excerptDP.
                        if (excerpt != null) {
                            val excerptLargeDP = (FlipboardManager.instance.resources2.getDimensionPixelSize(R.dimen.section_item_text_excerpt_large) / density).toInt()
                            val charactersPerLine = areaWidthInDP * HEURISTIC_FACTOR_CHARACTER_HEIGHT_TO_WIDTH_RATIO
                            val lines = Math.ceil((excerpt.length.toFloat() / (charactersPerLine / excerptLargeDP).toInt()).toDouble()).toInt()
                            val widthDP = areaWidthInDP.toFloat()
                            excerptNeededHeight = (lines * widthDP * excerptLargeDP * metrics.scaledDensity / density).toInt()

                            val excerptDP = (FlipboardManager.instance.resources2.getDimensionPixelSize(R.dimen.section_item_text_excerpt) / density).toInt()
                            val maxLines = if (!FlipboardManager.instance.isTablet && image != null) 2 else 5
                            excerptShownHeight = (Math.min(maxLines, (charactersPerLine / excerptDP).toInt()).toFloat() * excerptDP * widthDP * metrics.scaledDensity / density).toInt()
                        }

                        var postNeededHeight = regularTextNeededHeight + excerptNeededHeight
                        // A qualifying image adds its scaled area in dp², never less than 240000.
                        // Its width is capped at twice the original width.
                        if (image != null && image.hasValidDimensions() && prominence > MINIMUM_PROMINENCE_TO_CONSIDER_IMAGE) {
                            val used = Math.min(areaWidth, image.original_width * 2)
                            val scaledHeight = (used / image.original_width * image.original_height).toDouble()
                            // image area in DP, with a lower bound
                            postNeededHeight += Math.max((used.toDouble() * scaledHeight / density / density).toInt(), 240000)
                        }

                        // A caption applies only at prominence 0.5 or higher, and only when the
                        // primary item is a different object.
                        val hasCaption = prominence >= 0.5f && item.primaryItem !== item
                        val needsAttribution = item.hasDoubleChinAttribution() || hasCaption

                        val availableHeight: Int
                        var captionFootprint = 0
                        var captionHeight = 0
                        // Phones with attribution reserve chrome. 500 dp becomes 400, then 320
                        // with double-chin attribution, then 180 with a service item and body
                        // text.
                        if (FlipboardManager.instance.isPhone && needsAttribution) {
                            var height = areaHeightInDP - 100
                            if (item.hasDoubleChinAttribution()) {
                                height -= 80
                            }
                            availableHeight = if (item.hasServiceItem() && !content.isNullOrBlank()) height - 140 else height
                            val otherText = captionItem?.text
                            if (hasToShowCaption && otherText != null) {
                                val standoutSize = measureText(otherText, areaWidthInDP, R.dimen.section_status_text_small, R.dimen.text_size_medium)
                                captionHeight = standoutSize.height
                                captionFootprint = standoutSize.width
                            }
                        } else {
                            availableHeight = areaHeightInDP
                        }

                        val available = (areaWidthInDP * availableHeight).toFloat()
                        // Available room divided by what the post needs. Values of 1 or more mean
                        // the area is larger than the post.
                        val needed = available / (postNeededHeight.toFloat() + captionFootprint)
                        // Areas wider or taller than 1000 dp lose 100 per extra dp. A width of
                        // 1200 costs 20000.
                        val width = areaWidthInDP - 1000
                        if (width > 0) {
                            val point = width * -100
                            score += point
                            addScore(scoreInfo, point, "tooWide($width)")
                        }
                        val height = areaHeightInDP - 1000
                        if (height > 0) {
                            val point = height * -100
                            score += point
                            addScore(scoreInfo, point, "tooTall($height)")
                        }

                        // No usable height is decisive and returns right away, keeping the width
                        // and height penalties above.
                        if (availableHeight <= 0) {
                            score -= 100000
                            addScore(scoreInfo, -100000, "noHeight")
                            return score
                        }
                        // An oversized area returns here, so a post never gets both tooBig and
                        // tooSmall. A ratio of 3 gives -1000, and the cap at 18 limits the loss to
                        // -9000.
                        if (needed >= 1) {
                            val point = (-500 * Math.min(needed - 1, 18f)).toInt()
                            addScore(scoreInfo, point, "tooBig($needed)")
                            return score + point
                        }
                        val textHeight = (summaryTextNeededHeight + excerptShownHeight).toFloat()
                        // A qualifying image adds a fixed dp² allowance of 87500 on tablets or
                        // 55000 on phones, plus the caption, all over the available room.
                        val ratio = ((if (item.imageUrl != null && prominence > MINIMUM_PROMINENCE_TO_CONSIDER_IMAGE)
                            textHeight + (if (FlipboardManager.instance.isTablet) 87500 else 55000)
                        else
                            textHeight) + captionHeight) / available
                        // r 0.5 gives -100 / 0.9 = -111, r 1.0 gives -333, and from about r 1.24
                        // the floor of 0.01 makes it -10000.
                        if (ratio >= 0.5) {
                            val point = (-100 / Math.max(1.5 - ratio * 1.2, 0.01)).toInt()
                            score += point
                            addScore(scoreInfo, point, "tooSmall($ratio)")
                        }
                        return score
                    } else if (item.isVideo) {
                        // Videos, audio, sections, rate-me cards and display ads are scored as
                        // boxes against dp bounds. The setters clamp those bounds to the screen.
                        val itemBounds = ItemBounds(screenWidthInDP, screenHeightInDP)
                        itemBounds.topMax = 325
                        itemBounds.topMin = 400
                        itemBounds.bottomMax = 450
                        itemBounds.bottomMin = 600
                        score += scoreBox(
                            areaWidthInDP,
                            areaHeightInDP,
                            itemBounds,
                            scoreInfo,
                            item.type
                        )
                    } else if (item.isAudio) {
                        val itemBounds = ItemBounds(screenWidthInDP, screenHeightInDP)
                        itemBounds.topMax = 300
                        itemBounds.topMin = 450
                        itemBounds.bottomMax = 450
                        itemBounds.bottomMin = 600
                        score += scoreBox(areaWidthInDP, areaHeightInDP, itemBounds, scoreInfo, item.type)
                    } else if (item.isSection) {
                        val itemBounds = ItemBounds(screenWidthInDP, screenHeightInDP)
                        itemBounds.topMax = 300
                        // Sections need more minimum height on tablets: 500 dp instead of 450.
                        itemBounds.topMin = (if (FlipboardManager.instance.isTablet) 500 else 450)
                        itemBounds.bottomMax = 450
                        itemBounds.bottomMin = 600
                        score += scoreBox(
                            areaWidthInDP,
                            areaHeightInDP,
                            itemBounds,
                            scoreInfo,
                            item.type
                        )
                    } else if (item.isNativeAd) {
                        val flintAd = item.flintAd
                        // Native ads other than the magazine subtype are scored as a box sized
                        // from their media. A missing refersTo throws IllegalStateException.
                        if (flintAd != null && "magazine" != flintAd.sub_type) {
                            val itemBounds = ItemBounds(screenWidthInDP, screenHeightInDP)
                            itemBounds.topMax = 300
                            itemBounds.topMin = 305
                            itemBounds.bottomMax = 450
                            itemBounds.bottomMin = 450

                            val contentItem = item.refersTo
                                    ?: throw IllegalStateException("Missing content item for native ad")
                            var textSize = 0
                            val dfpImage = contentItem.availableImage
                            var excerpt = contentItem.strippedExcerptText
                            if (excerpt == null) {
                                excerpt = contentItem.subtitle
                            }
                            // Excerpt text adds excerptDP for each estimated line.
                            if (excerpt != null && excerpt.length > 0) {
                                val excerptDP = (FlipboardManager.instance.resources2.getDimensionPixelSize(R.dimen.section_item_text_excerpt) / density).toInt()
                                val lines = Math.ceil((excerpt.length.toFloat() / (areaWidthInDP * HEURISTIC_FACTOR_CHARACTER_HEIGHT_TO_WIDTH_RATIO / excerptDP).toInt()).toDouble())
                                textSize = excerptDP * lines.toInt()
                            }
                            // Minimum heights follow the media height. At 360 dp width and aspect
                            // 1.5 the image is 240 dp, so topMin is 390 + text and bottomMin is
                            // 540 + text.
                            if (dfpImage != null && dfpImage.aspectRatio() > 0f) {
                                val imageHeight = (areaWidthInDP / dfpImage.aspectRatio()).toInt()
                                itemBounds.topMin = imageHeight + 150 + textSize
                                itemBounds.bottomMin = imageHeight + 300 + textSize
                            } else {
                                // Without an image, the aspect ratio of the ad's video is used,
                                // when it has one.
                                val nativeAd = contentItem.dfpUnifiedNativeAd
                                if (nativeAd != null) {
                                    val videoController = nativeAd.videoController
                                    if (videoController.hasVideoContent()) {
                                        if (videoController.aspectRatio > 0f) {
                                            val imageHeight = (areaWidthInDP / videoController.aspectRatio).toInt()
                                            itemBounds.topMin = imageHeight + 150 + textSize
                                            itemBounds.bottomMin = imageHeight + 300 + textSize
                                        }
                                    }
                                }
                            }
                            // Adds to the local score, which already includes the screen-height
                            // and round-up adjustments.
                            return score + scoreBox(areaWidthInDP, areaHeightInDP, itemBounds, scoreInfo, item.type)
                        }
                        val contentItem = item.refersTo
                                ?: throw IllegalStateException("Missing content item for native ad")

                        // Magazine native ads are scored as their content item plus 100. This
                        // replaces the local score, and the recursive call computes its own
                        // screen-height penalty.
                        score = scoreItem(pixelWidth, pixelHeight, area, section, contentItem, landscape, scoreInfo) + 100
                        addScore(scoreInfo, 100, "native ad")
                        // Areas under 290 dp tall lose 50 per missing dp. A 250 dp area costs
                        // 2000.
                        if (areaHeightInDP < 290) {
                            val point = (areaHeightInDP - 290) * 50
                            score += point
                            addScore(scoreInfo, point, "tooSmall nativeAd")
                        }
                        return score
                    } else if (item.isRateMe) {
                        val itemBounds = ItemBounds(screenWidthInDP, screenHeightInDP)
                        itemBounds.topMax = 360
                        itemBounds.topMin = 310
                        itemBounds.bottomMax = 600
                        itemBounds.bottomMin = 380
                        score += scoreBox(
                            areaWidthInDP,
                            areaHeightInDP,
                            itemBounds,
                            scoreInfo,
                            item.type
                        )
                    } else if (item.isVideoAd()) {
                        val itemBounds = ItemBounds(screenWidthInDP, screenHeightInDP)
                        itemBounds.topMax = 300
                        itemBounds.topMin = 450
                        itemBounds.bottomMax = 450
                        itemBounds.bottomMin = 600

                        // The widest MP4 in the VAST data sets the bounds. 1280 × 720 at 360 dp
                        // width gives topMin 202 and bottomMin 352.
                        if (item.vast != null) {
                            val mediaFile = getMediaFiles(item.vast).pickWidestMp4()
                            if (mediaFile != null && mediaFile.width > 0 && mediaFile.height > 0) {
                                itemBounds.topMax = Math.min(areaWidthInDP, 300)
                                itemBounds.bottomMax = Math.min(areaWidthInDP, 450)

                                itemBounds.topMin = mediaFile.height * areaWidthInDP / mediaFile.width
                                itemBounds.bottomMin = mediaFile.height * areaWidthInDP / mediaFile.width + 150
                            }
                        }

                        score += scoreBox(
                            areaWidthInDP,
                            areaHeightInDP,
                            itemBounds,
                            scoreInfo,
                            item.type
                        )
                    } else if (item.isMraidAd) {
                        val itemBounds = ItemBounds(screenWidthInDP, screenHeightInDP)
                        itemBounds.topMax = 300
                        itemBounds.topMin = 300
                        itemBounds.bottomMax = 360
                        itemBounds.bottomMin = 350

                        // A known MRAID size sets the minimum heights to its height plus 50 and
                        // plus 100.
                        if (item.size != null) {
                            itemBounds.topMin = item.size.height + 50
                            itemBounds.bottomMin = item.size.height + 100
                        }
                        score += scoreBox(
                            areaWidthInDP,
                            areaHeightInDP,
                            itemBounds,
                            scoreInfo,
                            item.type
                        )
                    } else if (item.isMraidAdx) {
                        // The ad's own minimum and maximum sizes become the width bounds, and its
                        // heights plus 50 become the height bounds.
                        val itemBounds = ItemBounds(screenWidthInDP, screenHeightInDP)
                        itemBounds.topMax = item.minDfpAdWidth
                        itemBounds.topMin = item.minDfpAdHeight + 50
                        itemBounds.bottomMax = item.maxDfpAdWidth
                        itemBounds.bottomMin = item.maxDfpAdHeight + 50
                        score += scoreBox(areaWidthInDP, areaHeightInDP, itemBounds, scoreInfo, item.type)
                    } else {
                        // Any other type costs 10000, so known types are preferred over it.
                        score -= 10000
                        addScore(scoreInfo, -10000, "unknown item type")
                    }
                }

                return score
            }
            addScore(scoreInfo, -50000, "noRoom")
            return -50000
        }

        /**
         * Returns the rough estimated size of a block of text, which is needed so that it can
         * properly be displayed in a cell of width `width`.
         */
        private fun measureText(text: CharSequence, width: Int, textHeightStyle: Int, lineHeightStyle: Int): TextSize {
            // Estimates dp² footprints for the text at two type sizes over a cell of width dp.
            val resources = FlipboardManager.instance.resources2
            val metrics = resources.displayMetrics
            val density = metrics.density

            val textHeightInDp = (resources.getDimensionPixelSize(textHeightStyle) / density).toInt()
            val lineHeightInDp = (resources.getDimensionPixelSize(lineHeightStyle) / density).toInt()

            val widthF = width.toFloat()
            val textHeightF = textHeightInDp.toFloat()
            // Characters per line = width / size / 0.8, truncated. For 300 dp at 16 dp that is 23,
            // so 100 characters take 5 lines. Lines are floored at 1.
            val textLines = Math.max(Math.ceil((text.length.toFloat() / (widthF / textHeightF / 0.8f).toInt()).toDouble()).toInt(), 1)
            // Continuing the example, 5 × 300 × 16 = 24000 dp² at font scale 1.
            val textHeightNeeded = (textLines * widthF * textHeightF * metrics.scaledDensity / density).toInt()

            val lineHeightF = lineHeightInDp.toFloat()
            val lineCount = Math.max(Math.ceil((text.length.toFloat() / (widthF / lineHeightF / 0.8f).toInt()).toDouble()).toInt(), 1)
            val textLineHeightNeeded = (widthF * lineCount * lineHeightF * metrics.scaledDensity / density).toInt()

            // TextSize's height is the line-height footprint and its width is the text-size
            // footprint. The statuses and captions above use the width as the footprint.
            return TextSize(textLineHeightNeeded, textHeightNeeded)
        }

        /**
         * Scores a box with the specified size against the specified min/max allowed values.
         * Sizes outside the bounds adjust the score downwards.
         */
        private fun scoreBox(areaWidth: Int, areaHeight: Int, itemBounds: ItemBounds, scoreInfo: StringBuilder?, type: String?): Int {
            // Starts at 150. Undersized areas lose 500 per dp, ten times the 50 per dp for
            // oversized ones. For example, a video in a 300 × 500 dp area is 25 dp narrower than
            // 325, giving 150 - 12500 = -12350. Its height lies between 400 and 600, so nothing
            // changes there.
            var score = 150
            addScore(scoreInfo, 150, "$type-base")

            if (areaWidth < itemBounds.topMax) {
                val amount = (areaWidth - itemBounds.topMax) * 500
                score += amount
                addScore(scoreInfo, amount, "tooNarrow")
            } else if (areaWidth > itemBounds.bottomMax) {
                val amount = (itemBounds.bottomMax - areaWidth) * 50
                score += amount
                addScore(scoreInfo, amount, "tooWide")
            }
            if (areaHeight < itemBounds.topMin) {
                val amount = (areaHeight - itemBounds.topMin) * 500
                score += amount
                addScore(scoreInfo, amount, "tooShort")
            } else if (areaHeight > itemBounds.bottomMin) {
                val amount = (itemBounds.bottomMin - areaHeight) * 50
                score += amount
                addScore(scoreInfo, amount, "tooTall")
            }

            return score
        }

        /**
         * Compares the image's aspect ratio and pixel size with the pixel area. Images with no
         * dimensions are treated as 480 × 320.
         */
        private fun scoreImage(item: FeedItem, areaWidth: Int, areaHeight: Int, scoreInfo: StringBuilder?): Int {
            val image = item.availableImage
            val areaAspect = areaWidth.toFloat() / areaHeight.toFloat()
            var imageWidth = if (image == null) 0f else image.original_width.toFloat()
            var imageHeight = if (image == null) 0f else image.original_height.toFloat()

            if (image != null && (image.original_width == 0 || image.original_height == 0)) {
                imageWidth = 480f
                imageHeight = 320f
            }

            // With no usable image, the score is -2 × the larger side. A 1000 × 800 area gives
            // -2000.
            if (imageWidth > 0 && imageHeight > 0) {
                var newScore = 0
                val imageAspect = imageWidth / imageHeight

                // check that aspect ratio at least looks close to the image aspect
                val diff = imageAspect - areaAspect
                // Positive diff means the image is wider than the area. For example, image 1.5
                // against area 1.0 gives diff 0.5, which is -100, then +200 below, for a net of
                // +100.
                if (diff > 0.2) {
                    val amount = (-50 / Math.max(0.07, (1 - diff).toDouble())).toInt()
                    addScore(scoreInfo, amount, "wrongaspect-too-tall,diff=" + diff)
                    newScore += amount
                }
                // The image is taller than the area. Image 1.0 against area 1.5 gives diff -0.5,
                // which is -600 / 0.5 = -1200.
                if (diff < -0.07) {
                    val amount = (-600 / Math.max(0.01, (1 + diff).toDouble())).toInt()
                    newScore += amount
                    addScore(scoreInfo, amount, "wrongaspect-too-short,diff=" + diff)
                } else {
                    // A diff between -0.07 and 0.07 hits the 0.07 floor, so a near-exact match
                    // earns +1428.
                    val amount = (100 / Math.max(0.07, diff.toDouble())).toInt()
                    newScore += amount
                    addScore(scoreInfo, amount, "aspect,diff=" + diff)
                }

                // penalize upscaled images
                val widthRatio = areaWidth / imageWidth
                // An image stretched more than 3 times loses 100 per unit of stretch. A 1500 px
                // area over a 400 px image gives a ratio of 3.75, which is -375.
                val heightRatio = areaHeight / imageHeight
                if (widthRatio > 3 && widthRatio > heightRatio) {
                    val amount = (widthRatio * -100).toInt()
                    addScore(scoreInfo, amount, "lowQuality")
                    newScore += amount
                } else if (heightRatio > 3) {
                    val amount = (heightRatio * -100).toInt()
                    addScore(scoreInfo, amount, "lowQuality")
                    newScore += amount
                }

                return newScore
            }

            val amount = Math.max(areaWidth, areaHeight) * -2
            addScore(scoreInfo, amount, "noImage")
            return 0 + amount
        }

        /**
         * When debugging is on and a builder is given, appends "amount reason, ". It only records
         * and never changes any score.
         */
        fun addScore(scoreInfo: StringBuilder?, amount: Int, reason: String) {
            if (DEBUG_SCORING &&
                    scoreInfo != null) {
                scoreInfo.append(amount)
                        .append(" ")
                        .append(reason)
                        .append(", ")
            }
        }

        /**
         * The estimated size of a block of text, used for scoring.
         */
        class TextSize(val height: Int, val width: Int)
    }
}
