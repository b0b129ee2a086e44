/*
 * Assigns devices using the US English locale to one of five variants of experiment 477, unless
 * debug mode, briefing or an active main handler excludes them. Each variant setting has its own
 * getter, which falls back to a fixed value when no variant applies. Nothing is cached, so every
 * getter call repeats the lookup and, on a match, reports the group to Experiments again. The
 * object also holds a fixed catalogue of topic groups, each a titled list of TopicInfo entries.
 */
package app.experiments.carousel

import app.experiments.ExperimentHashing
import app.experiments.Experiments
import flipboard.model.TopicInfo
import flipboard.model.flapresponse.TopicGroup
import flipboard.service.FlipboardManager
import java.util.Locale

/**
 * Holds no mutable state, so each getter reads the current locale and FlipboardManager state on
 * every call.
 */
object TopicSelectionExperiment {

    /**
     * Returns the first variant, in declaration order, for which ExperimentHashing.isInRange
     * accepts this device's udid and the variant's bounds. Returns null when the device is
     * excluded or when no variant matches.
     */
    private fun resolveVariant(): Variant? {
        // Any one of four conditions excludes the device: debug mode, briefing, an active main
        // handler, or a default locale other than US English. The locale test compares country and
        // language separately with Locale.US. So en_US passes, while en_GB (country GB) and es_US
        // (language es) both return null here.
        if (FlipboardManager.isDebugMode || FlipboardManager.instance.isInBriefing || FlipboardManager.instance.isMainHandlerActive || !Locale.getDefault().run { country == Locale.US.country && language == Locale.US.language }) {
            // An excluded device returns before the loop, so nothing is reported to Experiments
            // for it.
            return null
        }

        // The udid is read once and used for every variant's check.
        val udid = FlipboardManager.instance.udid
        // firstOrNull stops at the first match, so at most one group is reported per call. The
        // present bounds 1-20, 21-40, 41-60, 61-80 and 81-100 tile 1 to 100 without gaps or
        // overlap.
        return Variant.values().firstOrNull { variant ->
            if (ExperimentHashing.isInRange(477, udid, 100, variant.lowerBound, variant.upperBound)) {
                // The experiment number and group id are passed as strings, for example "477" and
                // "4" for SHOW_CURATION_EDU_AND_SKIPPABLE_ACCOUNT_CREATION. Because no result is
                // stored, this call repeats on every matching lookup made by any getter.
                Experiments.addClientExperiment(477.toString(), variant.groupId.toString())
                // Returning true ends the search with this variant.
                true
            } else {
                // A false result moves on to the next variant; if none accepts the device, the
                // lookup yields null.
                false
            }
        }
    }

    /** The experiment group of this device (sent with the recommended boards request), or null outside it. */
    fun getClientTestGroup(): String? {
        // The forced variant is consulted first, but it is always null. A device in
        // REQUIRE_PICKING_5_OR_MORE_TOPICS yields "5", and an excluded device yields null.
        return (getForcedVariant() ?: resolveVariant())?.groupId?.toString()
    }

    /**
     * Falls back to 3 when no variant applies, the same value that groups 1 to 4 carry. Only
     * REQUIRE_PICKING_5_OR_MORE_TOPICS raises the minimum, to 5.
     */
    fun getMinSelectedTopics(): Int {
        return (getForcedVariant() ?: resolveVariant())?.minSelectedTopics ?: 3
    }

    /**
     * True only for groups 3 and 4. Every other group, and any device without a variant, gets
     * false.
     */
    fun shouldShowCurationEdu(): Boolean {
        return (getForcedVariant() ?: resolveVariant())?.showCurationEdu ?: false
    }

    /**
     * True only for group 4, which also shows the curation education. So a true result here goes
     * with a true shouldShowCurationEdu, as long as both calls resolve the same variant.
     */
    fun shouldShowSkippableAccountCreationAfterEdu(): Boolean {
        return (getForcedVariant() ?: resolveVariant())?.showSkippableAccountCreationAfterEdu ?: false
    }

    /**
     * Every variant sets this to true, while the fallback is false. In effect the result tells
     * whether any variant applies to the device.
     */
    fun useNewAccountLoginButtonsDesign(): Boolean {
        return (getForcedVariant() ?: resolveVariant())?.useNewAccountLoginButtonsDesign ?: false
    }

    /**
     * Always null, so every getter reflects resolveVariant alone. Because of the elvis order, a
     * variant returned here would win even over the debug-mode, locale and state exclusions.
     */
    private fun getForcedVariant(): Variant? {
        return null
    }

    val minSelectedTopicsOverride: Int? = null

    /**
     * Eleven groups: "Popular" holds ten topics, followed by one group per Popular topic, in the
     * same order and with matching titles. Each TopicInfo id is "flipboard/topic%2F" plus a slug
     * (%2F is a percent-encoded slash), followed by a display title and the fixed values
     * "flipboard" and "topic". Group sizes run from 9 (Design) to 17 (Technology), so even group
     * 5's minimum of 5 fits within any one group. Some ids appear in two groups: startups
     * (Business, Technology), art (Entertainment, Design), productdesign (Technology, Design) and
     * robotics (Technology, Science). Code that assumes ids are unique across groups would
     * therefore see duplicates.
     */
    val topicGroups = listOf(
            TopicGroup("Popular", listOf(
                    TopicInfo("flipboard/topic%2Fbusiness", "Business", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Frecipes", "Recipes", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fsports", "Sports", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fnews", "News", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fentertainment", "Entertainment", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Ftravel", "Travel", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Ftechnology", "Technology", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fdesign", "Design", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fwellness", "Wellness", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fscience", "Science", "flipboard", "topic")
            )),
            TopicGroup("Business", listOf(
                    TopicInfo("flipboard/topic%2Fmoney", "Money", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Ffinance", "Finance", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Finvesting", "Investing", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fpersonalfinance", "Personal Finance", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fsuccess", "Success", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fentrepreneurship", "Entrepreneurship", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fmarketing", "Marketing", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fsmallbusiness", "Small Business", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fstocks", "Stocks", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fbusinessplanning", "Business Planning", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fmanagement", "Management", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fstartups", "Startups", "flipboard", "topic")
            )),
            TopicGroup("Recipes", listOf(
                    TopicInfo("flipboard/topic%2Fdessert", "Dessert", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fcomfortfood", "Comfort Food", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fvegetables", "Vegetables", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fpie", "Pie", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fpotatoes", "Potatoes", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fpancakes", "Pancakes", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fspices", "Spices", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fcarrots", "Carrots", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fchickenbreast", "Chicken Breast", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fgrilling", "Grilling", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fpasta", "Pasta", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fbbq", "BBQ", "flipboard", "topic")
            )),
            TopicGroup("Sports", listOf(
                    TopicInfo("flipboard/topic%2Fsoccer", "Football (Soccer)", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fbasketball", "Basketball", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fbaseball", "Baseball", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Ftennis", "Tennis", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fprofootball", "Football (U.S.)", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fmotorsport", "Motorsport", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fgolf", "Golf", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fcollegesports", "College Sports", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fhockey", "Ice Hockey", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fwnba", "WNBA", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Ffantasysports", "Fantasy Sports", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fcycling", "Cycling", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fsurfing", "Surfing", "flipboard", "topic")
            )),
            TopicGroup("News", listOf(
                    TopicInfo("flipboard/topic%2Fu.s.politics", "U.S. Politics", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fworld", "World News", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Felections", "Elections", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fimmigration", "Immigration", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fworldleaders", "Worldleaders", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fhealthcare", "Health Care", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Feconomy", "Economy", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Feducation", "Education", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fnationalsecurity", "National Security", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fweather", "Weather", "flipboard", "topic")
            )),
            TopicGroup("Entertainment", listOf(
                    TopicInfo("flipboard/topic%2Fmovies", "Movies", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Ftelevision", "TV", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fart", "Art", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fbooks", "Books", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fmusic", "Music", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fcelebritynews", "Celebrity News", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fcelebgossipandrumors", "Celebrity Gossip", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fhumor", "Humor", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fmusicaltheatre", "Musical Theatre", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fmovie reviews", "Movie reviews", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fbookreview", "Book Reviews", "flipboard", "topic")
            )),
            TopicGroup("Travel", listOf(
                    TopicInfo("flipboard/topic%2Ftraveldeals", "Travel Deals", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Ftravelphotography", "Travel Photography", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fairtravel", "Air Travel", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fsolotravel", "Solo Travel", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fadventuretravel", "Adventure Travel", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fhiking", "Hiking", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fbackpacking", "Backpacking", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fcamping", "Camping", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fnationalparks", "National Parks", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Ftrails", "Trails", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Foutdoors", "Outdoors", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fluxurytravel", "Luxury Travel", "flipboard", "topic")
            )),
            TopicGroup("Technology", listOf(
                    TopicInfo("flipboard/topic%2Fstartups", "Startups", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fventurecapital", "Venture Capital", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fengineering", "Engineering", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fsiliconvalley", "Silicon Valley", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fbigdata", "Big Data", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fgadgets", "Gear & Gadgets", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Finnovation", "Innovation", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fsoftwaredevelopment", "Software Development", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Frobotics", "Robotics", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fsoftwareengineering", "Software Engineering", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fproductdesign", "Product Design", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fcybersecurity", "Cybersecurity", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fapple", "Apple", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Ffacebook", "Facebook", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fgoogle", "Google", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fartificialintelligence", "Artificial Intelligence", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Finformationarchitecture", "Information Architecture", "flipboard", "topic")
            )),
            TopicGroup("Design", listOf(
                    TopicInfo("flipboard/topic%2Fgraphicdesign", "Graphic Design", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fuxdesign", "Uxdesign", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fuidesign", "Uidesign", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fwebdesign", "Web Design", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Flogodesign", "Logo Design", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fhomedecor", "Home", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fart", "Art", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Findustrialdesign", "Industrial Design", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fproductdesign", "Product Design", "flipboard", "topic")
            )),
            TopicGroup("Wellness", listOf(
                    TopicInfo("flipboard/topic%2Fexercise", "Exercise", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fhealthyeating", "Healthy Eating", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Ffitness", "Fitness", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fselfimprovement", "Self-improvement", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fselfcaretips", "Self-Care", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fmentalhealth", "Mental Health", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fyoga", "Yoga", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fnutrition", "Nutrition", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fworkout", "Workouts", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fskincare", "Skin Care", "flipboard", "topic")
            )),
            TopicGroup("Science", listOf(
                    TopicInfo("flipboard/topic%2Fspace", "Space", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fbiology", "Biology", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fearthscience", "Earth Science", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fsustainability", "Sustainability", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fchemistry", "Chemistry", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fscientificresearch", "Scientific Research", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fnasa", "NASA", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Furbanagriculture", "Urban Agriculture", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fmeteorology", "Meteorology", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fclimatechage", "Climatechage", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Frobotics", "Robotics", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Fexploration", "Exploration", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Ffuture", "The Future", "flipboard", "topic"),
                    TopicInfo("flipboard/topic%2Flifesciences", "Life Sciences", "flipboard", "topic")
            ))
    )

    /**
     * Each variant holds its bounds for isInRange and the group id that is both reported to
     * Experiments and returned by getClientTestGroup. It also carries the four settings read by
     * the getters. Declaration order matters because resolveVariant takes the first match.
     */
    private enum class Variant(val lowerBound : Int, val upperBound : Int, val groupId: Int, val showCurationEdu: Boolean, val showSkippableAccountCreationAfterEdu: Boolean, val useNewAccountLoginButtonsDesign: Boolean, val minSelectedTopics: Int) {
        // CONTROL_1 and CONTROL_2 carry identical settings and differ only in bounds and group id,
        // so the setting getters cannot tell them apart. Only getClientTestGroup and the reported
        // group ("1" or "2") distinguish them. Each variant spans 20 of the 100 values.
        CONTROL_1(1, 20, 1, false, false, true, 3),

        CONTROL_2(21, 40, 2, false, false, true, 3),

        SHOW_CURATION_EDU(41, 60, 3, true, false, true, 3),

        SHOW_CURATION_EDU_AND_SKIPPABLE_ACCOUNT_CREATION(61, 80, 4, true, true, true, 3),

        REQUIRE_PICKING_5_OR_MORE_TOPICS(81, 100, 5, false, false, true, 5),
    }
}
