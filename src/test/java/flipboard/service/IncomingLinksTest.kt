/*
 * Sends intents through FlipboardUrlHandler with open(). That method checks that the package
 * manager resolves the intent to the handler, runs the handler, requires it to finish, and returns
 * the intent it started next. The test checks each returned intent's target class and extras, and
 * builds some targets to check what their screens show. The order of steps matters. Before
 * markFirstLaunchDone, voice search lands on LaunchActivity with a toast; afterwards the same
 * intent opens search. The library link is opened twice: it reaches the topic picker before
 * externalLibraryFeeds.json is ready, and the item after.
 */
package flipboard.service

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.resources.R
import flipboard.AppProcess
import flipboard.activities.DetailActivity
import flipboard.activities.GenericFragmentActivity
import flipboard.activities.SectionActivity
import flipboard.activities.SettingsActivity
import flipboard.activities.TopicPickerActivity
import flipboard.activities.LaunchActivity
import flipboard.gui.actionbar.FLToolbar
import flipboard.gui.search.SearchPhoneActivity
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 3, 6 and 7 (flipboard://showcontentguide opens the content guide): flipboard:// and sstream:// links and the system's intents, as the link handler routes them. */
@RunWith(RobolectricTestRunner::class)
class IncomingLinksTest : ServerProcessTest() {
    /** Starts the intent as the system does (the manifest must route it to the handler); the screen it opens. */
    private fun open(intent: Intent): Intent {
        // resolveActivity with flags 0 matches the manifest's intent filters. If another activity
        // matches, or none does, the test fails here before the handler runs.
        assertEquals(FlipboardUrlHandler::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        val handler = Robolectric.buildActivity(FlipboardUrlHandler::class.java, intent).setup().get()
        // The handler only routes: it must be finishing once it has started the next screen.
        assertTrue(handler.isFinishing)
        return shadowOf(handler).nextStartedActivity
    }

    private fun waitUntil(what: String, done: () -> Boolean) = flipboard.AppProcess.waitUntil(what, done)

    /**
     * The BROWSABLE category is added, so the manifest's filter must accept links that carry it.
     */
    private fun link(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)

    @Test
    fun linksAndSystemIntentsOpenTheirScreensDuringAndAfterOnboarding() {
        // The section id is encoded once more inside the link, so %252F decodes to the %2F of the
        // id checked below.
        val section = open(link("flipboard://showsection/flipboard/topic%252Ftechnology?title=Technology"))
        assertEquals(SectionActivity::class.java.name, section.component!!.className)
        assertEquals("flipboard/topic%2Ftechnology", section.getStringExtra("extra_section_id"))
        // Opening the link also gives the current user this section, with the title taken from the
        // link's query.
        assertEquals("Technology", FlipboardManager.instance.currentUser.findSectionById("flipboard/topic%2Ftechnology").title)
        assertTrue(FlipboardManager.instance.prefs.getBoolean("show_firstlaunch_smartlink_message", false))

        // Here the source's %2F decodes to plain slashes, which gives the sid
        // flipboard/magazine/7.
        val item = open(link("sstream://storyitem/item-42?source=flipboard%2Fmagazine%2F7&title=Mars"))
        assertEquals(DetailActivity::class.java.name, item.component!!.className)
        assertEquals("item-42", item.getStringExtra("extra_current_item"))
        assertEquals("flipboard/magazine/7", item.getStringExtra("sid"))
        // the reader of a partner's link fetches the item's section and shows the item with the link's actions
        val reader = Robolectric.buildActivity(DetailActivity::class.java,
                open(link("sstream://storyitem/item-1?source=flipboard%2Ftopic%252Ftechnology&title=Technology"))).setup().get()
        // Walks the view tree level by level. generateSequence starts from the decor view, each
        // next level holds the children of the previous one, and ifEmpty ends the walk on an empty
        // level. The flattened views are then searched for a toolbar whose menu has the
        // view-on-web item.
        waitUntil("the item's page and its actions") {
            generateSequence(listOf<View>(reader.window.decorView)) { level -> level.flatMap { v -> (0 until ((v as? ViewGroup)?.childCount ?: 0)).map { (v as ViewGroup).getChildAt(it) } }.ifEmpty { null } }
                    .flatten().filterIsInstance<FLToolbar>().any { it.menu.findItem(R.id.menu_view_on_web) != null }
        }

        assertEquals(TopicPickerActivity::class.java.name, open(link("flipboard://nosuchscreen")).component!!.className)

        // the content guide slides up and stays, showing its page
        val guide = Robolectric.buildActivity(GenericFragmentActivity::class.java, open(link("flipboard://showcontentguide"))).setup().get()
        // The guide's screen must stay open instead of finishing once it is started.
        assertTrue(!guide.isFinishing)
        waitUntil("the content guide") { app.getString(R.string.settings_vc_title) in AppProcess.shownTexts(guide.window.decorView) }

        // a partner library's item: its feed is looked up in the server's externalLibraryFeeds.json, once that is had
        val libraryItem = link("flipboard://showlibraryitem?category=technology&locale=en_US&contentType=TEXT&itemId=item-7")
        assertEquals(TopicPickerActivity::class.java.name, open(libraryItem).component!!.className)
        // This wait splits the two opens of the same link: before the file is ready, the link
        // gives the topic picker; after, it gives the item.
        waitUntil("the library feeds") { FlipboardManager.instance.watchedFile("externalLibraryFeeds.json").isReady() }
        val fromLibrary = open(libraryItem)
        assertEquals(DetailActivity::class.java.name, fromLibrary.component!!.className)
        // The category "technology" resolves to the technology topic's feed.
        assertEquals("flipboard/topic%2Ftechnology", fromLibrary.getStringExtra("sid"))
        assertEquals("item-7", fromLibrary.getStringExtra("extra_current_item"))
        // a partner app's query of the same library: the cached items of the category's feed
        val science = Section("flipboard/topic%2Fscience", "topic", "Science", "flipboard", null, false)
        assertTrue(FeedUpdater.updateSection(science, true, 10))
        waitUntil("the science feed") { !science.isFetching && science.items.isNotEmpty() }
        // The items are saved here because the content provider queried below serves cached items.
        science.markSaved()
        val feeds = Uri.parse("content://flipboard.remoteservice.feeds/feeditems")
        // The provider must be exported, or other apps could not query it.
        assertTrue(app.packageManager.resolveContentProvider(feeds.authority!!, 0)!!.exported)
        // This passes no projection, selection or sort order. The selection arguments are
        // category, language, country and content type.
        val cursor = app.contentResolver.query(feeds, null, null, arrayOf("science", "en", "US", "TEXT"), null)!!
        // With no seed, generateSequence calls the lambda until it returns null, which happens
        // once moveToNext finds no more rows. Each row gives its title.
        val titles = generateSequence { if (cursor.moveToNext()) cursor.getString(cursor.getColumnIndex("title")) else null }.toList()
        // The rows must hold the section's stripped titles, in the section's order.
        assertEquals(science.items.map { it.strippedTitle }, titles)
        // This guards against both lists being empty, which would let the assertion above pass
        // with nothing in it.
        assertTrue(titles.isNotEmpty())

        val voiceSearch = Intent("com.google.android.gms.actions.SEARCH_ACTION").addCategory(Intent.CATEGORY_DEFAULT).putExtra("query", "mars rover")
        // This runs before first launch is done, so voice search is sent to LaunchActivity instead
        // of search.
        assertEquals(LaunchActivity::class.java.name, open(voiceSearch).component!!.className)
        // The %s in the string is filled with the app's title, so the expected toast is built the
        // same way.
        assertEquals(app.getString(R.string.login_alert_generic_action_msg).replace("%s", app.getString(R.string.flipboard_app_title)),
                ShadowToast.getTextOfLatestToast())

        val reduceData = open(Intent(Intent.ACTION_MANAGE_NETWORK_USAGE).addCategory(Intent.CATEGORY_DEFAULT))
        assertEquals(SettingsActivity::class.java.name, reduceData.component!!.className)
        // The reduce-data dialog is asked for through the pref_dialog extra.
        assertEquals("pref_reduce_data", reduceData.getStringExtra("pref_dialog"))

        val notificationSettings = open(Intent(Intent.ACTION_MAIN).addCategory("android.intent.category.NOTIFICATION_PREFERENCES"))
        assertEquals(SettingsActivity::class.java.name, notificationSettings.component!!.className)
        // Notification preferences open section 1 of the settings.
        assertEquals(1, notificationSettings.getIntExtra("pref_section_key", -1))

        // Once first launch is marked done, the same voice-search intent that went to
        // LaunchActivity above now goes to search.
        FlipboardManager.instance.markFirstLaunchDone()
        val search = open(voiceSearch)
        assertEquals(SearchPhoneActivity::class.java.name, search.component!!.className)
        assertEquals("mars rover", search.getStringExtra("search_term"))
    }
}
