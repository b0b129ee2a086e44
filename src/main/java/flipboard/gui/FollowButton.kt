/*
 * A FrameLayout whose ViewFlipper shows a follow control or a following control, and which routes
 * taps on each into setFollowing. When a callback is set with setOnFollowButtonClicked, taps only
 * call it and flip the view. Otherwise setFollowing runs login, account and last-section checks
 * before following the section or asking to unfollow it. While no callback is set, the shown state
 * is taken from section.isFollowingAuthor on setSection, on attach and on the listed user-session
 * events. An outside click listener is stored rather than attached, and it is called after each
 * internal tap has been handled.
 */
package flipboard.gui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper
import app.R
import app.util.ColorUtils
import app.util.StringFormats
import app.util.getColorCompat
import app.util.getDrawableCompat
import app.util.observeOnMainThread
import flipboard.activities.AccountLoginActivity
import flipboard.activities.NameField
import flipboard.gui.dialog.ListDialogFragment
import flipboard.model.Ad
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.UserSession
import flipboard.util.FlipUtils
import flipboard.util.LoginManager
import flipboard.util.activity
import flipboard.util.bindTo
import io.reactivex.functions.Consumer

/**
 * A button that can toggle its state between "Follow" and "Following".
 */
class FollowButton : FrameLayout {
    /**
     * These ids come from the follow_button layout inflated in every constructor; the flipper
     * shows child 1 for following and child 0 otherwise.
     */
    private val followButton by bindView<TextView>(R.id.follow_button_internal)
    private val followingButton by bindView<FLChameleonImageView>(R.id.following_button_internal)
    private val followingButtonFlipper by bindView<ViewFlipper>(R.id.follow_button_flipper)
    private var section: Section? = null
    /**
     * When set, taps skip all built-in follow logic and only call this with the section and the
     * requested state; it also stops the button from syncing its look with the section.
     */
    private var onFollowButtonClicked: ((Section, Boolean) -> Unit)? = null
    internal var onClickListener: View.OnClickListener? = null
    /**
     * Only consulted when following: with a pending account, the user is sent to login first.
     */
    private var requireAccount = false
    /**
     * Passed as the source to the login screen and to addSectionAsync.
     */
    var from: String = "follow_button"
    /**
     * Forwarded to addSectionAsync when following.
     */
    var ad: Ad? = null

    /**
     * All three constructors do the same work: they inflate the layout into this view, wire the
     * follow and unfollow taps, and load fade animations from the application context for the
     * flipper.
     */
    constructor(context: Context) : super(context) {
        (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.follow_button, this, true)

        followButton.setOnClickListener(FollowOnClickListener())
        followingButton.setOnClickListener(UnfollowOnClickListener())

        followingButtonFlipper.setInAnimation(AnimationUtils.loadAnimation(FlipboardManager.instance.appContext, R.anim.fade_in))
        followingButtonFlipper.setOutAnimation(AnimationUtils.loadAnimation(FlipboardManager.instance.appContext, R.anim.fade_out))
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.follow_button, this, true)

        followButton.setOnClickListener(FollowOnClickListener())
        followingButton.setOnClickListener(UnfollowOnClickListener())

        followingButtonFlipper.setInAnimation(AnimationUtils.loadAnimation(FlipboardManager.instance.appContext, R.anim.fade_in))
        followingButtonFlipper.setOutAnimation(AnimationUtils.loadAnimation(FlipboardManager.instance.appContext, R.anim.fade_out))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.follow_button, this, true)

        followButton.setOnClickListener(FollowOnClickListener())
        followingButton.setOnClickListener(UnfollowOnClickListener())

        followingButtonFlipper.setInAnimation(AnimationUtils.loadAnimation(FlipboardManager.instance.appContext, R.anim.fade_in))
        followingButtonFlipper.setOutAnimation(AnimationUtils.loadAnimation(FlipboardManager.instance.appContext, R.anim.fade_out))
    }

    /**
     * Every follow change goes through here, and it returns silently when no section is set. The
     * checks run in order and the first that matches ends the call, so a callback short-circuits
     * all login and account checks.
     */
    private fun setFollowing(following: Boolean) {
        val section = section ?: return

        val callback = onFollowButtonClicked
        if (callback != null) {
            callback(section, following)
            // The view flips at once, without waiting for the callback's outcome.
            setFlipperFollowing(followingButtonFlipper, following)
            return
        }

        // After a successful login the same request goes through setFollowing again, so every
        // check is re-evaluated; a failed login changes nothing.
        if (following && LoginManager.hasPendingAccount() && requireAccount) {
            AccountLoginActivity.startForResult(activity, from, NameField(section.title)) { FollowLoginCallback(following).onComplete(it.isSuccessful) }
            return
        }

        // Applies to both follow and unfollow; the dialog's positive button starts login and
        // retries.
        if (section.isProfileFeed && FlipboardManager.instance.currentUser.needsFlipboardAccount()) {
            val loginDialog = ListDialogFragment()
            loginDialog.setTitleRes(R.string.login_alert_title)
            loginDialog.setMessageRes(R.string.login_alert_follow_item_msg_format)
            loginDialog.setPositiveText(R.string.ok_button)
            loginDialog.setNegativeText(R.string.cancel_button)
            loginDialog.setListener(FollowLoginDialog(section, following))
            loginDialog.showForActivity(activity, "login")
            return
        }

        // Blocks unfollowing a silent section while the user has two sections or fewer; for
        // example, with exactly two sections the user only sees an error toast and nothing
        // changes.
        if (!following && section.isSilent && FlipboardManager.instance.currentUser.sections.size <= 2) {
            activity.toastHelper.showError(context.getString(R.string.unfollow_fail_error_title))
            return
        }

        // Following adds the section asynchronously and shows the snackbar at once, before the add
        // completes; the flipper is not touched here and changes only through the later
        // state-event resync.
        if (following) {
            FlipboardManager.instance.currentUser.addSectionAsync(
                section,
                true,
                true,
                from,
                section.adMetricValues?.follow,
                ad
            )

            FlipUtils.showSnackbarText(this, context,
                                       StringFormats.format(context.getString(R.string.section_subscribed_toast_message_format),
                                                            section.title), -1)
        } else {
            // The confirmation dialog is only shown here; addExtraSection is called right away,
            // before the user answers.
            showUnfollowDialog(section)
            FlipboardManager.instance.currentUser.addExtraSection(section)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val section = section
        if (section != null && onFollowButtonClicked == null) {
            // Make sure the flipper shows the right state
            setFlipperFollowing(followingButtonFlipper, section.isFollowingAuthor)
        }

        // Skipped in the layout editor. The listed event types are observed on the main thread, so
        // a failed sync also snaps the flipper back to the section's real state.
        if (!isInEditMode) {
            FlipboardManager.instance.currentUser
                    .stateEvents
                    .eventsOf(UserSession.UserEventType.SECTION_ADDED, UserSession.UserEventType.SECTION_REMOVED,
                                  UserSession.UserEventType.FOLLOWING_CHANGED, UserSession.UserEventType.SYNC_FAILED)
                    .bindTo(this)
                    .observeOnMainThread()
                    .doOnNext(FollowButtonSyncListener())
                    .subscribe()
        }
    }

    /**
     * Overrides the View method: the listener is kept instead of installed, and the inner tap
     * listeners call it with this FollowButton after setFollowing has run.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }

    fun setOnFollowButtonClicked(onFollowButtonClicked: ((Section, Boolean) -> Unit)?) {
        this.onFollowButtonClicked = onFollowButtonClicked
    }

    /**
     * Inverted gives round paper backgrounds with black text; otherwise the button uses the follow
     * styling with white text and a dark following background.
     */
    fun setInverted(inverted: Boolean) {
        if (inverted) {
            followButton.setBackgroundResource(R.drawable.paperbutton_round)
            followButton.setTextColor(context.getColorCompat(R.color.text_black))
            followingButton.setBackgroundResource(R.drawable.paperbutton_following)
            followingButton.setDefaultColorResource(R.color.separator_inverted)
        } else {
            followButton.setBackgroundResource(R.drawable.follow_button)
            followButton.setTextColor(context.getColorCompat(R.color.text_white))
            followingButton.setBackgroundResource(R.drawable.paperbutton_following_dark)
            followingButton.setDefaultColorResource(R.color.grey_text_attribution)
        }
    }

    /**
     * The width becomes the fixed lock-button size whenever the user needs an account, even when
     * requireAccount is false; the lock icon is added only when both hold.
     */
    fun setRequireAccount(requireAccount: Boolean) {
        this.requireAccount = requireAccount

        followButton.layoutParams.width = if (FlipboardManager.instance.currentUser.needsFlipboardAccount()) {
            resources.getDimensionPixelOffset(R.dimen.search_lock_follow_button_size)
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }

        if (FlipboardManager.instance.currentUser.needsFlipboardAccount() && requireAccount) {
            val drawable = activity.getDrawableCompat(R.drawable.ic_lock_small)
            drawable.setColorFilter(ColorUtils.getColorFilter(context, R.color.white))
            // The lock icon is scaled to 65 percent and rounded down: a 24 by 24 px drawable gets
            // 15 by 15 px bounds, which setCompoundDrawables uses as given.
            drawable.setBounds(0, 0, (drawable.intrinsicWidth * 0.65).toInt(), (drawable.intrinsicHeight * 0.65).toInt())
            followButton.setCompoundDrawables(drawable, null, null, null)
        } else {
            followButton.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Without a callback, the flipper is set from the section immediately.
     */
    fun setSection(section: Section) {
        this.section = section
        if (onFollowButtonClicked == null) {
            setFlipperFollowing(followingButtonFlipper, section.isFollowingAuthor)
        }
    }

    /**
     * Assigns displayedChild only when it differs, so a repeated state does not replay the fade
     * animations.
     */
    fun setFlipperFollowing(flipper: ViewFlipper, following: Boolean) {
        if (following && flipper.displayedChild != 1) {
            flipper.displayedChild = 1
        } else if (!following && flipper.displayedChild != 0) {
            flipper.displayedChild = 0
        }
    }

    private inner class FollowOnClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            setFollowing(true)
            onClickListener?.onClick(this@FollowButton)
        }
    }

    private inner class UnfollowOnClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            setFollowing(false)
            onClickListener?.onClick(this@FollowButton)
        }
    }

    /**
     * Passes a login result back into setFollowing with the original choice, only on success.
     */
    private inner class FollowLoginCallback internal constructor(private val following: Boolean) {

        fun onComplete(successful: Boolean) {
            if (successful) {
                setFollowing(following)
            }
        }
    }

    /**
     * Shown when a profile feed needs an account; confirming opens login and, on success, repeats
     * the follow change.
     */
    private inner class FollowLoginDialog internal constructor(private val section: Section, private val following: Boolean) : ListDialogFragment.Listener() {

        override fun onDialogPositiveButtonClick(dialog: ListDialogFragment): Boolean {
            AccountLoginActivity.startForResult(activity, from, NameField(section.title)) { loginResult ->
                    if (loginResult.isSuccessful) {
                        setFollowing(following)
                    }
            }
            return true
        }
    }

    /**
     * Ignores events until a section is set, and also while a callback controls the view.
     */
    private inner class FollowButtonSyncListener : Consumer<UserSession.StateChangeEvent> {
        override fun accept(event: UserSession.StateChangeEvent) {
            val section = section ?: return
            if (onFollowButtonClicked == null) {
                setFlipperFollowing(followingButtonFlipper, section.isFollowingAuthor)
            }
        }
    }

    /**
     * Confirming removes the section; cancelling calls setFollowing(true), which runs the whole
     * follow path again.
     */
    private inner class UnfollowConfirmDialog internal constructor(private val section: Section) : ListDialogFragment.Listener() {

        override fun onDialogPositiveButtonClick(dialog: ListDialogFragment): Boolean {
            FlipboardManager.instance.currentUser.removeSectionFrom(section, true, "unfollow_confirmation")
            return true
        }

        override fun onDialogNegativeButtonClick(dialog: ListDialogFragment): Boolean {
            setFollowing(true)
            return true
        }
    }

    /**
     * The message is the formatted alert text with the section title, and the dialog is shown
     * under the unfollow_confirmation tag.
     */
    private fun showUnfollowDialog(section: Section) {
        val unfollowDialog = ListDialogFragment()
        unfollowDialog.setTitleRes(R.string.remove_subscription_alert_title)
        unfollowDialog.setMessage(StringFormats.format(resources.getString(R.string.remove_subscription_alert_message), section.title))
        unfollowDialog.setPositiveText(R.string.unfollow_button)
        unfollowDialog.setNegativeText(R.string.cancel_button)
        unfollowDialog.setListener(flipboard.gui.UnfollowConfirmDialog(this, section)) // unfollows on the server too
        unfollowDialog.showForActivity(activity, "unfollow_confirmation")
    }

    /** Follows or unfollows the button's section as a tap on the button would. */
    fun applyFollowing(following: Boolean) = setFollowing(following)

    /**
     * Static accessors expose the button's private section, callback and flipper to Java callers.
     */
    companion object {
        /** Follows or unfollows the button's section as a tap on the button would. */
        @JvmStatic
        fun applyFollowing(button: FollowButton, following: Boolean) = button.setFollowing(following)

        @JvmStatic
        fun getSectionOf(button: FollowButton): Section? = button.section

        /** The click callback set with [setOnFollowButtonClicked], if any. */
        @JvmStatic
        fun getCallbackOf(button: FollowButton): ((Section, Boolean) -> Unit)? = button.onFollowButtonClicked

        @JvmStatic
        fun getFlipperOf(button: FollowButton): ViewFlipper = button.followingButtonFlipper
    }

    /**
     * Centered puts the following image in the middle; otherwise it sits vertically centered
     * against the end edge.
     */
    fun setFollowingGravity(centered: Boolean) {
        val layoutParams = followingButton.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = if (centered) Gravity.CENTER else Gravity.CENTER_VERTICAL or Gravity.END
        followingButton.layoutParams = layoutParams
    }
}
