package flipboard.activities

import app.experiments.carousel.TopicSelectionExperiment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.resources.R
import app.terms.TermsOfUse
import flipboard.AppProcess
import flipboard.gui.board.HomeCarouselActivity
import flipboard.model.TopicInfo
import flipboard.service.FlipboardManager
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 14 and 15: the reader picks topics from the server's recommendations; the curation pages then finish onboarding. */
@RunWith(RobolectricTestRunner::class)
class TopicPickerTest : ServerProcessTest() {
    private fun waitUntil(what: String, done: () -> Boolean) = flipboard.AppProcess.waitUntil(what, done)

    private fun topicViews(view: View): List<View> = when {
        view.tag is TopicInfo && view.visibility == View.VISIBLE -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { topicViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun pickedTopicsAreFollowedWhenTheCurationPagesFinish() {
        val picker = Robolectric.buildActivity(TopicPickerActivity::class.java, LaunchActivity.intentFor(app, "firstlaunch")).setup().visible().get()
        val continueButton = picker.findViewById<View>(R.id.topic_picker_continue_button)
        val needed = TopicSelectionExperiment.getMinSelectedTopics() // 3, or 5 in one group of the device's experiment
        waitUntil("the recommended topics") { topicViews(picker.window.decorView).distinctBy { (it.tag as TopicInfo).remoteid }.size >= needed }
        assertFalse(continueButton.isEnabled)
        val picked = topicViews(picker.window.decorView).distinctBy { (it.tag as TopicInfo).remoteid }.take(needed)
        picked.forEach { AppProcess.tap(picker, it) }
        assertTrue(continueButton.isEnabled)

        // outside the curation experiment (the device's udid picks its group) an anonymous reader is asked to sign up
        AppProcess.tap(picker, continueButton)
        val expected = if (TopicSelectionExperiment.shouldShowCurationEdu()) CurationEduActivity::class.java else AccountLoginActivity::class.java
        assertEquals(expected.name, shadowOf(picker).nextStartedActivity.component!!.className)

        // inside it, the picked topics go on to the curation pages
        TermsOfUse.storeSelectedTopics(picked.map { it.tag as TopicInfo }.associateBy { it.remoteid })
        CurationEduActivity.start(picker)
        val edu = Robolectric.buildActivity(CurationEduActivity::class.java, shadowOf(picker).nextStartedActivity).setup().get()
        val next = edu.findViewById<View>(R.id.curation_edu_next)
        AppProcess.tap(edu, next)
        assertEquals(1, edu.findViewById<android.support.v4.view.ViewPager>(R.id.curation_edu_pager).currentItem)
        AppProcess.tap(edu, next)
        val homeIntent = shadowOf(edu).nextStartedActivity
        assertEquals(HomeCarouselActivity::class.java.name, homeIntent.component!!.className)
        assertFalse(FlipboardManager.instance.isFirstLaunch)
        assertTrue(TermsOfUse.hasAcceptedTermsOfUse)
        picked.forEach { assertNotNull(FlipboardManager.instance.currentUser.findSectionById((it.tag as TopicInfo).remoteid)) }
        // the signed-out reader's home carousel shows the picked topics after "For you" (the server keeps them for the device)
        val titles = picked.map { (it.tag as TopicInfo).title.uppercase() }
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java, homeIntent).setup().get()
        val strip = home.findViewById<View>(R.id.home_carousel_title_slider)
        waitUntil("the picked topics in the carousel") { AppProcess.texts(strip).drop(1).containsAll(titles) }

        // a reader with no saved state (the editor) signs in from the picker: the picked topics reach the server's state
        assertEquals("signed in", AppProcess.signIn("editor@example.com", "secret456"))
        picker.continueToLaunch(false)
        val ids = picked.map { (it.tag as TopicInfo).remoteid }
        fun serverFollows() = org.json.JSONObject(java.net.URL("${server.url()}/v1/social/getState/2").readText())
                .getJSONObject("state").getJSONObject("data").getJSONArray("tocSections").let { l -> (0 until l.length()).map { l.getJSONObject(it).getString("remoteid") } }
        waitUntil("the picked topics in the server's state") { serverFollows().containsAll(ids) }
    }
}
