/*
 * Defines a fixed catalogue of section page layout templates, each built once when the object is
 * initialized, and offers lookups over it. TEMPLATES is the main list and the only one that
 * getTemplatesFittingSize scans. Two extra templates sit outside it and are reachable only as
 * named fields or through combinedTemplates. Properties initialize from top to bottom, so any
 * template a list refers to must be declared above that list.
 */
package flipboard.gui.section

import flipboard.model.SectionPageTemplate

object SectionPageTemplates {
    @JvmField
    val BACKUP_TEMPLATE = SectionPageTemplate("Backup", "Backup 1up layout", listOf("1up"), areas = listOf(SectionPageTemplate.Area(0.0f, 0.0f, 1.0f, 1.0f, featured = true, big = true)), allowedAsFirstPage = true, hasFullBleedImage = true)
    /**
     * In each Area, the second value plus the fourth gives where the next one starts: 0.0 + 0.5 =
     * 0.5, then 0.5 + 0.5 = 1.0. This is the second entry of TEMPLATES.
     */
    @JvmField
    val DOUBLE_TEAM_TEMPLATE = SectionPageTemplate("Double Team", "2up layout", listOf("2up, halves"), areas = listOf(SectionPageTemplate.Area(0.0f, 0.0f, 1.0f, 0.5f), SectionPageTemplate.Area(0.0f, 0.5f, 1.0f, 0.5f)), allowedAsFirstPage = true)
    /**
     * It is declared above TEMPLATES because object properties initialize in source order; if it
     * were placed below, it would still be null when TEMPLATES is built. It stays private and is
     * reachable through pillarsTemplate. Its areasLandscape list has four Areas whose third values
     * are each 0.25, summing to 1.0.
     */
    private val PILLARS_TEMPLATE = SectionPageTemplate("Pillars", "4up layout, all portrait", listOf("4up"), 550, minAspectRatio = 0.25f, areas = listOf<SectionPageTemplate.Area>(SectionPageTemplate.Area(0.0f, 0.0f, 0.5f, 0.5f), SectionPageTemplate.Area(0.5f, 0.0f, 0.5f, 0.5f), SectionPageTemplate.Area(0.0f, 0.5f, 0.5f, 0.5f), SectionPageTemplate.Area(0.5f, 0.5f, 0.5f, 0.5f)), areasLandscape = listOf<SectionPageTemplate.Area>(SectionPageTemplate.Area(0.0f, 0.0f, 0.25f, 1.0f, landscapeArea = true), SectionPageTemplate.Area(0.25f, 0.0f, 0.25f, 1.0f, landscapeArea = true), SectionPageTemplate.Area(0.5f, 0.0f, 0.25f, 1.0f, landscapeArea = true), SectionPageTemplate.Area(0.75f, 0.0f, 0.25f, 1.0f, landscapeArea = true)))
    /**
     * Seventeen templates in a fixed order, and getTemplatesFittingSize returns matches in this
     * same order. 0.33333334f and 0.6666667f are the nearest floats to one third and two thirds,
     * so a last third such as the one in Party of 3 ends at about 1.0, not exactly 1.0. Tempo's
     * columns break at different values, 0.6666667 and 0.6. Tweetie's first Area begins with 0.5
     * while the next begins with 0.0, so list order does not follow the values.
     */
    @JvmField
    val TEMPLATES = listOf<SectionPageTemplate>(
        BACKUP_TEMPLATE, DOUBLE_TEAM_TEMPLATE, SectionPageTemplate("Winning", "2up layout", listOf("2up"), areas = listOf(SectionPageTemplate.Area(0.0f, 0.0f, 1.0f, 0.55f), SectionPageTemplate.Area(0.0f, 0.55f, 1.0f, 0.45f))),
        SectionPageTemplate("Uneven team", "2up layout", listOf("2up"), 550, areas = listOf(SectionPageTemplate.Area(0.0f, 0.0f, 1.0f, 0.65f, true), SectionPageTemplate.Area(0.0f, 0.65f, 1.0f, 0.35f))),
        SectionPageTemplate("Narrow team", "2up layout for portrait items", listOf("narrow"), 550, minAspectRatio = 0.25f, areas = listOf(SectionPageTemplate.Area(0.0f, 0.0f, 0.5f, 1.0f), SectionPageTemplate.Area(0.5f, 0.0f, 0.5f, 1.0f))),
        SectionPageTemplate("Head", "3up with main item", listOf("3up, halves"), 550, areas = listOf(SectionPageTemplate.Area(0.0f, 0.0f, 1.0f, 0.5f, true), SectionPageTemplate.Area(0.0f, 0.5f, 0.5f, 0.5f), SectionPageTemplate.Area(0.5f, 0.5f, 0.5f, 0.5f)), allowedAsFirstPage = true, hasFullBleedImage = true),
        SectionPageTemplate("Party of 3", "3up even split", listOf("3up, halves"), areas = listOf(SectionPageTemplate.Area(0.0f, 0.0f, 1.0f, 0.33333334f), SectionPageTemplate.Area(0.0f, 0.33333334f, 1.0f, 0.33333334f), SectionPageTemplate.Area(0.0f, 0.6666667f, 1.0f, 0.33333334f)), allowedAsFirstPage = true),
        SectionPageTemplate("Power picture", "3up", listOf("hugeLeft"), 550, areas = listOf(SectionPageTemplate.Area(0.0f, 0.0f, 1.0f, 0.7f, true), SectionPageTemplate.Area(0.0f, 0.7f, 0.5f, 0.3f), SectionPageTemplate.Area(0.5f, 0.7f, 0.5f, 0.3f)), allowedAsFirstPage = true, hasFullBleedImage = true),
        SectionPageTemplate("Power picture, right", "3up", listOf("3up"), 550, areas = listOf(SectionPageTemplate.Area(0.0f, 0.0f, 1.0f, 0.6f, true), SectionPageTemplate.Area(0.0f, 0.6f, 0.6f, 0.4f), SectionPageTemplate.Area(0.6f, 0.6f, 0.4f, 0.4f)), allowedAsFirstPage = true, hasFullBleedImage = true),
        SectionPageTemplate("Trio", "3up, one bigger two smaller", listOf("3up, thirds"), 320, areas = listOf(SectionPageTemplate.Area(0.0f, 0.0f, 1.0f, 0.5f), SectionPageTemplate.Area(0.0f, 0.5f, 1.0f, 0.25f), SectionPageTemplate.Area(0.0f, 0.75f, 1.0f, 0.25f)), areasLandscape = listOf<SectionPageTemplate.Area>(SectionPageTemplate.Area(0.0f, 0.0f, 0.4f, 1.0f, landscapeArea = true), SectionPageTemplate.Area(0.4f, 0.0f, 0.6f, 0.5f, landscapeArea = true), SectionPageTemplate.Area(0.4f, 0.5f, 0.6f, 0.5f, landscapeArea = true)), allowedAsFirstPage = true),
        SectionPageTemplate("Trio alt", "3up, 1 landscape 2 portrait split in portrait", listOf("3up"), 550, areas = listOf(SectionPageTemplate.Area(0.0f, 0.0f, 1.0f, 0.4f, true), SectionPageTemplate.Area(0.0f, 0.4f, 0.5f, 0.6f), SectionPageTemplate.Area(0.5f, 0.4f, 0.5f, 0.6f)), areasLandscape = listOf<SectionPageTemplate.Area>(SectionPageTemplate.Area(0.0f, 0.0f, 0.33333334f, 1.0f, landscapeArea = true), SectionPageTemplate.Area(0.33333334f, 0.0f, 0.33333334f, 1.0f, landscapeArea = true), SectionPageTemplate.Area(0.6666667f, 0.0f, 0.33333334f, 1.0f, landscapeArea = true))),
        SectionPageTemplate("Tempo", "4up layout, 2 square", listOf("4up"), 550, areas = listOf<SectionPageTemplate.Area>(SectionPageTemplate.Area(0.0f, 0.0f, 0.5f, 0.6666667f), SectionPageTemplate.Area(0.5f, 0.0f, 0.5f, 0.6f), SectionPageTemplate.Area(0.0f, 0.6666667f, 0.5f, 0.33333334f), SectionPageTemplate.Area(0.5f, 0.6f, 0.5f, 0.4f)), areasLandscape = listOf<SectionPageTemplate.Area>(SectionPageTemplate.Area(0.0f, 0.0f, 0.33333334f, 1.0f, landscapeArea = true), SectionPageTemplate.Area(0.33333334f, 0.0f, 0.33333334f, 1.0f, landscapeArea = true), SectionPageTemplate.Area(0.6666667f, 0.0f, 0.33333334f, 0.5f, landscapeArea = true), SectionPageTemplate.Area(0.6666667f, 0.5f, 0.33333334f, 0.5f, landscapeArea = true))),
        PILLARS_TEMPLATE,
        SectionPageTemplate("ZigZag", "4up layout", listOf("4up"), 550, areas = listOf(SectionPageTemplate.Area(0.0f, 0.0f, 0.6f, 0.5f), SectionPageTemplate.Area(0.6f, 0.0f, 0.4f, 0.5f), SectionPageTemplate.Area(0.0f, 0.5f, 0.4f, 0.5f), SectionPageTemplate.Area(0.4f, 0.5f, 0.6f, 0.5f))),
        SectionPageTemplate("Tweetie", "status item layout", listOf("status"), 550, areas = listOf(SectionPageTemplate.Area(0.5f, 0.0f, 0.5f, 0.7f), SectionPageTemplate.Area(0.0f, 0.0f, 0.5f, 0.35f), SectionPageTemplate.Area(0.0f, 0.35f, 0.5f, 0.35f), SectionPageTemplate.Area(0.0f, 0.7f, 1.0f, 0.3f)), areasLandscape = listOf<SectionPageTemplate.Area>(SectionPageTemplate.Area(0.65f, 0.0f, 0.35f, 1.0f, landscapeArea = true), SectionPageTemplate.Area(0.0f, 0.0f, 0.65f, 0.33333334f, landscapeArea = true), SectionPageTemplate.Area(0.0f, 0.33333334f, 0.65f, 0.33333334f, landscapeArea = true), SectionPageTemplate.Area(0.0f, 0.6666667f, 0.65f, 0.33333334f, landscapeArea = true)), allowedAsFirstPage = true, tweetList = true),
        SectionPageTemplate("Adagio", "5up layout, 4 square", listOf("5up"), 550, areas = listOf(SectionPageTemplate.Area(0.0f, 0.0f, 1.0f, 0.33333334f), SectionPageTemplate.Area(0.0f, 0.33333334f, 0.5f, 0.33333334f), SectionPageTemplate.Area(0.5f, 0.33333334f, 0.5f, 0.33333334f), SectionPageTemplate.Area(0.0f, 0.6666667f, 0.5f, 0.33333334f), SectionPageTemplate.Area(0.5f, 0.6666667f, 0.5f, 0.33333334f))),
        SectionPageTemplate("Sixes", "6up layout, all square", listOf("6up"), 550, areas = listOf(SectionPageTemplate.Area(0.0f, 0.0f, 0.5f, 0.33333334f), SectionPageTemplate.Area(0.5f, 0.0f, 0.5f, 0.33333334f), SectionPageTemplate.Area(0.0f, 0.33333334f, 0.5f, 0.33333334f), SectionPageTemplate.Area(0.5f, 0.33333334f, 0.5f, 0.33333334f), SectionPageTemplate.Area(0.0f, 0.6666667f, 0.5f, 0.33333334f), SectionPageTemplate.Area(0.5f, 0.6666667f, 0.5f, 0.33333334f)))
    )
    /**
     * This template is not in TEMPLATES, so getTemplatesFittingSize never returns it. Its values
     * follow the 0.6/0.4 split of "Power picture, right", except that its last two Areas use 0.5
     * each and no flags are set.
     */
    @JvmField
    val HOME_FEED_COVER_SIDE_BY_SIDE_TEMPLATE = SectionPageTemplate("Home Feed Cover Side By Side", "1 huge item with two side-by-side items", listOf("3up"), areas = listOf(SectionPageTemplate.Area(0.0f, 0.0f, 1.0f, 0.6f), SectionPageTemplate.Area(0.0f, 0.6f, 0.5f, 0.4f), SectionPageTemplate.Area(0.5f, 0.6f, 0.5f, 0.4f)))
    /**
     * This template is also outside TEMPLATES. Its ten Areas list the whole 0.0 column first,
     * stepping the second value by 0.2 from 0.0 to 0.8, then repeat those steps for the 0.5
     * column.
     */
    @JvmField
    val NYT_MOST_EMAILED_TEMPLATE = SectionPageTemplate("NYTMostEmailed", "10 up 2x5 partitioned equally", listOf("10up"), 550, areas = listOf<SectionPageTemplate.Area>(SectionPageTemplate.Area(0.0f, 0.0f, 0.5f, 0.2f), SectionPageTemplate.Area(0.0f, 0.2f, 0.5f, 0.2f), SectionPageTemplate.Area(0.0f, 0.4f, 0.5f, 0.2f), SectionPageTemplate.Area(0.0f, 0.6f, 0.5f, 0.2f), SectionPageTemplate.Area(0.0f, 0.8f, 0.5f, 0.2f), SectionPageTemplate.Area(0.5f, 0.0f, 0.5f, 0.2f), SectionPageTemplate.Area(0.5f, 0.2f, 0.5f, 0.2f), SectionPageTemplate.Area(0.5f, 0.4f, 0.5f, 0.2f), SectionPageTemplate.Area(0.5f, 0.6f, 0.5f, 0.2f), SectionPageTemplate.Area(0.5f, 0.8f, 0.5f, 0.2f)))
    /**
     * Built once from the fields above: the 17 TEMPLATES entries followed by the two extra
     * templates, 19 in all.
     */
    private val COMBINED_TEMPLATES = TEMPLATES + HOME_FEED_COVER_SIDE_BY_SIDE_TEMPLATE + NYT_MOST_EMAILED_TEMPLATE

    /**
     * The same list instance is returned on every call.
     */
    val combinedTemplates: List<SectionPageTemplate>
        get() = COMBINED_TEMPLATES

    /**
     * This is the only public way to reach the private Pillars template.
     */
    val pillarsTemplate: SectionPageTemplate
        get() = PILLARS_TEMPLATE

    // Keeps the templates whose size bounds strictly enclose the given width and height.
    @JvmStatic
    fun getTemplatesFittingSize(width: Int, height: Int): List<SectionPageTemplate> {
        // A fresh list is created on each call, so callers never share it; it is empty when no
        // template matches.
        val result = java.util.ArrayList<SectionPageTemplate>()
        for (sectionPageTemplate in TEMPLATES) {
            // All four bounds are strict, so a width equal to minWidthDp fails: width 550 against
            // minWidthDp 550 is rejected because 550 > 550 is false. Height works the same way.
            if (width > sectionPageTemplate.minWidthDp && width < sectionPageTemplate.maxWidthDp && height > sectionPageTemplate.minHeightDp && height < sectionPageTemplate.maxHeightDp) {
                result.add(sectionPageTemplate)
            }
        }
        return result
    }
}
