package flipboard.gui.followers

import android.app.Activity
import android.os.Looper
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import flipboard.AppProcess
import flipboard.activities.GenericFragmentActivity
import flipboard.activities.SectionActivity
import flipboard.app.R
import flipboard.gui.FollowButton
import flipboard.service.FlipboardManager
import flipboard.testing.SignedInReaderTest
import flipboard.util.ActivityNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Jobs 53, 51 and 52: "find people" suggests the editor, a tap opens the editor's profile; the reader follows the
 * editor with the follow button of the editor's profile; the editor's followers list then shows the reader; Unfollow
 * (the followed button, then the confirmation) drops the follow on the server.
 */
@RunWith(RobolectricTestRunner::class)
class FollowPeopleTest : SignedInReaderTest() {

    @Test
    fun findPeopleSuggestsTheEditorWhoseFollowersOnceFollowedShowTheReader() {
        val user = FlipboardManager.instance.currentUser
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityNavigator.openFindPeopleToFollow(launcher, user.uid, "test")
        val findPeople = shadowOf(launcher).nextStartedActivity
        assertEquals(GenericFragmentActivity::class.java.name, findPeople.component!!.className)
        val suggestions = Robolectric.buildActivity(GenericFragmentActivity::class.java, findPeople).setup().get()
        waitForText(suggestions.window.decorView, "The Editor")
        assertFalse(texts(suggestions.window.decorView).contains(suggestions.getString(R.string.follow_empty_flipboard_suggestions)))
        tap("The Editor", suggestions.window.decorView)
        val host = Robolectric.buildActivity(SectionActivity::class.java, shadowOf(suggestions).nextStartedActivity).setup().get()
        waitUntil("the editor's profile, its menu offering to block", { menuTitles(headerToolbar(host)) }) { "Block" in menuTitles(headerToolbar(host)) }
        // the profile header shows the editor's name though the editor has flipped nothing
        waitUntil("the editor's name in the profile header", { AppProcess.shownTexts(host.window.decorView) }) { "The Editor" in AppProcess.shownTexts(host.window.decorView) }
        val profile = user.findSectionById("flipboard/user%2F2")

        val button = FollowButton(host)
        button.setSection(profile)
        host.setContentView(button)
        waitUntil("the button laid out") { button.width > 0 }
        AppProcess.tap(host, button.findViewById(R.id.follow_button_internal))
        waitUntil("the follow") { profile.isFollowingAuthor }

        val followers = FollowersView(host, "2", "editor")
        host.setContentView(followers.contentView)
        waitForText(followers.contentView, "Ada Reader")

        // the followed button, then the confirmation's Unfollow: the server no longer lists the follow, the button shows Follow
        (button.parent as android.view.ViewGroup).removeView(button)
        host.setContentView(button)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // laid out
        AppProcess.tap(host, button.findViewById(R.id.following_button_internal))
        val confirmation = ShadowDialog.getLatestDialog() as MaterialDialog
        AppProcess.tap(confirmation, confirmation.getActionButton(DialogAction.POSITIVE)) // Unfollow
        waitUntil("the unfollow on the server") { !asUser("2", "v1/social/followers", "").contains("Ada Reader") }
        waitUntil("Follow on the button") { texts(button) == listOf(host.getString(R.string.social_button_follow)) }
    }
}
