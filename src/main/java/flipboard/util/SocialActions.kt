package flipboard.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.content.FileProvider
import app.resources.StringIds
import app.rx.ImageSubscriber
import app.util.DisplayUtils
import app.util.observeOnMainThread
import flipboard.gui.section.SectionLauncher
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.annotation.StringRes
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.text.Html
import android.view.View
import app.resources.R
import app.util.subscribeOnIo
import com.flipboard.bottomsheet.commons.IntentPickerSheetView
import flipboard.activities.FlipboardActivity
import flipboard.gui.FlipCommentary
import flipboard.gui.dialog.BaseDialogListener
import flipboard.gui.dialog.ListDialogFragment
import flipboard.model.Commentary
import flipboard.model.ConfigService
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.service.AlertHelper
import flipboard.service.FlapClient
import flipboard.service.FlipboardManager
import flipboard.toolbox.usage.UsageEvent
import flipboard.service.Section
import flipboard.service.ServiceReloginHost

/**
 * What the user does with items, comments and sections: share, like, open on the web, e-mail, vote on and flag
 * comments, delete their own comments and report authors. The requests go through the FLAP service of
 * [FlipboardManager.flapClient2]; failures are logged, the screens learn about changes through the models.
 */
object SocialActions {

    @JvmField
    val log: Logger = Logger.getLogger("social_actions")

    /** Told when a comment was flagged or deleted, so the list can drop it. */
    interface OnFlagCommentListener {
        fun onFlagComment()
    }

    @JvmStatic
    fun getManager(): FlipboardManager = FlipboardManager.instance

    /** The preference key that counts how often the user shared to [target]; the share sheet puts favourites first. */
    @JvmStatic
    fun getTimesUsedKey(target: IntentPickerSheetView.ActivityInfo): String =
            "share_target_times_used_" + target.componentName.flattenToShortString()

    /** Comments by others can be reported; one's own cannot. */
    @JvmStatic
    fun isReportable(comment: Commentary): Boolean {
        val uid = FlipboardManager.instance.currentUser.uid
        return comment.id != null && comment.userid != null && comment.userid != uid
    }

    @JvmStatic
    fun voteOnComment(comment: Commentary, vote: Commentary.CommentVote) {
        FlipboardManager.instance.flapClient2.client
                .voteComment(comment.id, vote.name.lowercase())
                .subscribeOnIo()
                .subscribe({ }, { log.warn("vote on comment %s failed: %s", comment.id, it) })
    }

    /** Asks whether to flag [comment] as inappropriate; once flagged, [listener] drops it from [view]'s list. */
    @JvmStatic
    fun flagComment(comment: Commentary, section: Section, item: FeedItem, fragmentManager: FragmentManager,
                    listener: OnFlagCommentListener, @Suppress("UNUSED_PARAMETER") view: View) {
        val dialog = ListDialogFragment()
        dialog.setTitleRes(R.string.report_inappropriate_title)
        dialog.setPositiveText(R.string.flag_inappropriate)
        dialog.setNegativeText(R.string.cancel_button)
        dialog.setListener(object : BaseDialogListener() {
            override fun onPositiveClick(fragment: DialogFragment) {
                FlipboardManager.instance.flapClient2.client
                        .flagComment(item.socialId, section.remoteId, item.sourceURL, "inappropriate", comment.id)
                        .subscribeOnIo()
                        .subscribe({ }, { log.warn("flag comment %s failed: %s", comment.id, it) })
                listener.onFlagComment()
            }
        })
        dialog.show(fragmentManager, "flag_comment")
    }

    /** Removes the user's own [commentary] from [item]. */
    @JvmStatic
    fun deleteCommentary(commentary: Commentary, @Suppress("UNUSED_PARAMETER") section: Section, item: FeedItem,
                         @Suppress("UNUSED_PARAMETER") view: View) {
        FlipboardManager.instance.flapClient2.client
                .removeComment(item.socialId, commentary.id)
                .subscribeOnIo()
                .subscribe({ }, { log.warn("remove comment %s failed: %s", commentary.id, it) })
    }

    /** Reporting the author of a section (a profile or magazine). */
    object ReportHelper {
        @JvmStatic
        fun reportAuthorWithKey(userId: String, section: Section, activity: FlipboardActivity, @Suppress("UNUSED_PARAMETER") label: String) {
            FlipboardManager.instance.flapClient2.client
                    .flagUser(userId, section.remoteId)
                    .subscribeOnIo()
                    .doOnNext(ReportUserResponseCheck)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnError(SocialErrorHandler(activity))
                    .subscribe({ }, { log.warn("report user %s failed: %s", userId, it) })
        }

        @JvmStatic
        fun confirmReportUser(activity: FlipboardActivity, userId: String, username: String?, section: Section) {
            val dialog = ListDialogFragment()
            dialog.setTitleRes(R.string.report_inappropriate_title)
            if (username != null) {
                dialog.setTitle(username)
            }
            dialog.setPositiveText(R.string.flag_inappropriate)
            dialog.setNegativeText(R.string.cancel_button)
            dialog.setListener(FlagSectionAction(activity, userId, section, "profile"))
            dialog.showForActivity(activity, "report_user")
        }
    }

    /** Flagging items. */
    object Reporting {
        /**
         * Asks whether to flag [item] of [section] as [flagType] (offensive, explicit ...); with [removeItem] the item is
         * taken off the feed once flagged. The flag names the item's own section, else [section]. [onConfirm] and
         * [onCancel] hear the answer.
         */
        @JvmStatic
        fun confirmFlagItem(activity: FlipboardActivity, section: Section, item: FeedItem, flagType: String, removeItem: Boolean,
                            onConfirm: () -> Unit, onCancel: () -> Unit) {
            val dialog = ListDialogFragment()
            dialog.setTitleRes(R.string.report_inappropriate_title)
            dialog.setPositiveText(R.string.flag_inappropriate)
            dialog.setNegativeText(R.string.cancel_button)
            dialog.setListener(FlagItemDialogListener(removeItem, item, section, flagType,
                    View.OnClickListener { onConfirm() }, View.OnClickListener { onCancel() }))
            dialog.showForActivity(activity, "flag_item")
        }
    }

    /** Shares a link to [section] through the system share sheet titled [titleRes]. */
    @JvmStatic
    fun share(activity: FlipboardActivity, section: Section, @Suppress("UNUSED_PARAMETER") navFrom: String, @StringRes titleRes: Int) {
        FlipboardManager.instance.flapClient2.shortenSection2(activity, section.remoteId, section.title, section.imageUrl, false, null)
                .subscribe({ startShare(activity, section.title, listOfNotNull(section.title, it.first).joinToString("\n"), activity.getText(titleRes)) },
                        { log.warn("shortening %s failed: %s", section.remoteId, it) })
    }

    /** Shares a link to [section] with the default share sheet title. */
    @JvmStatic
    fun shareSection(activity: FlipboardActivity, section: Section, navFrom: String) =
            share(activity, section, navFrom, R.string.share_button)

    /** Shares [item] (its title and link) through the system share sheet. */
    @JvmStatic
    @JvmOverloads
    fun share(activity: FlipboardActivity, @Suppress("UNUSED_PARAMETER") view: View?, @Suppress("UNUSED_PARAMETER") section: Section?,
              item: FeedItem, @Suppress("UNUSED_PARAMETER") navFrom: String?, title: String? = null,
              @Suppress("UNUSED_PARAMETER") pageIndex: Int = -1) {
        val subject = title ?: item.title
        val url = item.sourceURL
        if (url == null) {
            startShare(activity, subject, subject.orEmpty(), activity.getText(R.string.share_button))
            return
        }
        // the short link when the server gives one, else the story's own link
        FlipboardManager.instance.flapClient2.shortenUrl(activity, null, url)
                .subscribe({ startShare(activity, subject, listOfNotNull(subject, it.result ?: url).joinToString("\n"), activity.getText(R.string.share_button)) },
                        { startShare(activity, subject, listOfNotNull(subject, url).joinToString("\n"), activity.getText(R.string.share_button)) })
    }

    @JvmStatic
    fun share(activity: FlipboardActivity, item: FeedItem, section: Section?, navFrom: String?) =
            share(activity, null, section, item, navFrom)

    @JvmStatic
    fun share(item: FeedItem?, section: Section?, activity: FlipboardActivity, navFrom: String?, @Suppress("UNUSED_PARAMETER") fromDetail: Boolean) {
        if (item != null) {
            share(activity, null, section, item, navFrom)
        }
    }

    /** Shares [item] with the default share arguments (no view, no custom title); [pageIndex] is the page it is on. */
    @JvmStatic
    @JvmOverloads
    fun getDefaultedShareArgs(activity: FlipboardActivity, item: FeedItem, section: Section?, navFrom: String, pageIndex: Int = -1) =
            share(activity, null, section, item, navFrom, null, pageIndex)

    /** Shares [section] with the default share sheet title. */
    @JvmStatic
    fun getDefaultedShareArgs(activity: FlipboardActivity, section: Section, navFrom: String) =
            share(activity, section, navFrom, R.string.share_button)

    /** Shares [item] (after a sign-in that sharing needed); [socialId] is the item's id on the service it came from. */
    @JvmStatic
    @JvmOverloads
    fun shareItem(activity: FlipboardActivity, view: View?, section: Section?, item: FeedItem, navFrom: String,
                  @Suppress("UNUSED_PARAMETER") socialId: String? = null) = share(activity, view, section, item, navFrom)

    /** Flips [item] on from a partner's end card, under its [publisher]'s name. */
    @JvmStatic
    fun openTopicFlip(activity: FlipboardActivity, view: View?, section: Section?, item: FeedItem, navFrom: String, publisher: String?) =
            share(activity, view, section, item, navFrom, publisher)

    /** Shares the page at [url] that the user is reading. */
    @JvmStatic
    fun shareUrl(activity: FlipboardActivity, url: String?, @Suppress("UNUSED_PARAMETER") section: Section?) {
        if (url != null) {
            startShare(activity, null, url, activity.getText(R.string.share_button))
        }
    }

    private fun startShare(activity: Activity, subject: String?, text: String, chooserTitle: CharSequence) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        intent.putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, chooserTitle))
    }

    /** Saves [item] to the user's read-later service (Pocket ...); the user is told when it is saved or failed. */
    @JvmStatic
    fun readLater(activity: FlipboardActivity, item: FeedItem, section: Section?) {
        val user = FlipboardManager.instance.currentUser
        val service = user.readLaterService ?: return
        FlipboardManager.instance.serviceApi.save(user, service.id, section, item,
                SaveItemCallback(item, service, activity, service.displayName() ?: service.id, service.id))
    }

    @JvmStatic
    fun addToReadLater(activity: FlipboardActivity, item: FeedItem, section: Section?) = readLater(activity, item, section)

    /** Mutes the author of the profile [authorLink] points to: their items leave the user's feeds. */
    @JvmStatic
    fun muteUser(@Suppress("UNUSED_PARAMETER") activity: FlipboardActivity, authorLink: FeedSectionLink) {
        FlipboardManager.instance.currentUser.muteSectionAuthor(authorLink)
    }

    /** Opens the item's original page in the browser. */
    @JvmStatic
    fun viewOnWeb(activity: Activity, item: FeedItem) {
        val url = item.sourceURL ?: return
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** "View on web" from the item menu. */
    @JvmStatic
    fun recordItemAction(activity: Activity, item: FeedItem) = viewOnWeb(activity, item)

    /** Opens the mail app with [subject] and [body] (plain text), addressed to [to] when given. */
    @JvmStatic
    fun sendEmail(context: Context, subject: String?, body: String?, to: String?) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to ?: "")))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /** Like [sendEmail] with an HTML body. */
    @JvmStatic
    fun composeEmail(activity: Activity, subject: String?, bodyHtml: String?, to: String?) {
        @Suppress("DEPRECATION")
        sendEmail(activity, subject, bodyHtml?.let { Html.fromHtml(it).toString() }, to)
    }

    /** Likes [item] (or takes the like back when it is liked already); [secondItem] is the item the like is shown on. */
    @JvmStatic
    fun likeItem(activity: FlipboardActivity, section: Section, item: FeedItem, secondItem: FeedItem,
                 @Suppress("UNUSED_PARAMETER") navFrom: String?) {
        val like = !item.isLiked
        secondItem.setLiked(like)
        // a like the service's expired session turned down is not shown as done: the user likes again after the sign-in
        FlipboardManager.instance.serviceApi.like(FlipboardManager.instance.currentUser, like, section, item, ReloginAlertHost(activity) { secondItem.setLiked(!like) })
    }

    /** Finishes a like that waited for the user to sign in to [service]: likes [item] now, or takes the like back. */
    @JvmStatic
    fun completeLike(@Suppress("UNUSED_PARAMETER") service: ConfigService, item: FeedItem, wasLiked: Boolean,
                     activity: FlipboardActivity, section: Section, @Suppress("UNUSED_PARAMETER") sectionId: String) {
        FlipboardManager.instance.serviceApi.like(FlipboardManager.instance.currentUser, !wasLiked, section, item, ReloginAlertHost(activity))
    }

    /** A like's answer: when the item's service reports the session expired, the relogin alert shows over the screen in front. */
    private class ReloginAlertHost(private val activity: FlipboardActivity, private val onRelogin: () -> Unit = {}) : ServiceReloginHost() {
        override fun getActivity() = activity
        override fun scheduleRelogin(serviceName: String?, errorMessage: String?) =
                FlipboardManager.instance.postOnMainThread(Runnable { onRelogin(); AlertHelper.showReloginAlert(serviceName) })
        override fun onSuccess(result: Map<String, Any>) {}
        override fun onFailure(error: String?) = log.warn("like failed: %s", error)
    }

    /** Likes [section] (through the item that stands for it in the table of contents), or takes the like back. */
    @JvmStatic
    fun likeSection(@Suppress("UNUSED_PARAMETER") activity: FlipboardActivity, section: Section, @Suppress("UNUSED_PARAMETER") navFrom: String) {
        val item = section.tocItem
        val like = !item.isLiked
        item.setLiked(like)
        val client = FlipboardManager.instance.flapClient2.client
        (if (like) client.likeItem(section.remoteId) else client.unlikeItem(section.remoteId))
                .subscribeOnIo()
                .subscribe({ }, {
                    log.warn("like section %s failed: %s", section.remoteId, it)
                    item.setLiked(!like)
                })
    }

    @JvmStatic
    fun like(activity: FlipboardActivity, section: Section, item: FeedItem, relatedItem: FeedItem, navFrom: String?) =
            likeItem(activity, section, item, relatedItem, navFrom)

    /**
     * Blocks the user whose profile [section] shows, or unblocks them when the user's block list (asked from the server
     * first) has them already.
     */
    @JvmStatic
    fun toggleBlockUser(section: Section, activity: FlipboardActivity) {
        val userId = section.userId ?: return
        val api = FlipboardManager.instance.flapClient2.client
        api.blocks("flipboard")
                .flatMap { blocked ->
                    if (blocked.items?.any { it.userID == userId } == true) api.unblock(listOf(userId), "flipboard")
                    else api.block(listOf(userId), "flipboard")
                }
                .subscribeOnIo()
                .observeOnMainThread()
                .bindTo(activity)
                .subscribe(ImageSubscriber())
    }

    /**
     * A picture of what [activity] shows now, saved to the share cache; its content uri (for a share intent), or null
     * when the screen has no size yet.
     */
    @JvmStatic
    fun getShareUri(activity: FlipboardActivity): Uri? {
        val root = activity.window.decorView.rootView
        if (root.width <= 0 || root.height <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = DisplayUtils.getCacheFile(activity, "share_images", "${System.currentTimeMillis()}.jpg")
        FlipUtils.saveBitmapAsJpeg(bitmap, file)
        bitmap.recycle()
        return FileProvider.getUriForFile(activity, activity.getString(StringIds.share_file_provider_authorities), file)
    }

    /** The picture of the screen that goes with an invite (see [getShareUri]). */
    @JvmStatic
    fun createShareImageUri(activity: FlipboardActivity): Uri? = getShareUri(activity)

    /**
     * Shares the short link of a magazine that the user (signed in as [accountName]) invites others to: [title] and
     * [shortUrl] go in the text, [imageUri] (a picture of the cover) goes along when there is one; [shortUrlText] is the
     * magazine's permalink, shared when the short link is empty.
     */
    @JvmStatic
    fun shareToFlipboardAccount(activity: FlipboardActivity, accountName: String, title: String, shortUrl: String,
                                shortUrlText: String, imageUri: Uri?) {
        val link = if (shortUrl.isNotEmpty()) shortUrl else shortUrlText
        log.debug("%s shares %s", accountName, link)
        startShare(activity, title, listOf(title, link).joinToString("\n"), activity.getText(R.string.share_button), imageUri)
    }

    /**
     * Shares an invite to the topic or group [topicName] ([topicTitle]): the invite [coupon] link (or the [shortUrl]),
     * with the picture at [imageUri] when there is one.
     */
    @JvmStatic
    fun shareInvite(activity: FlipboardActivity, @Suppress("UNUSED_PARAMETER") topicName: String, topicTitle: String,
                    coupon: String, shortUrl: String?, imageUri: Uri?) {
        val link = if (coupon.isNotEmpty()) coupon else shortUrl ?: return
        startShare(activity, topicTitle, listOf(topicTitle, link).joinToString("\n"), activity.getText(R.string.share_button), imageUri)
    }

    private fun startShare(activity: Activity, subject: String?, text: String, chooserTitle: CharSequence, imageUri: Uri?) {
        if (imageUri == null) {
            startShare(activity, subject, text, chooserTitle)
            return
        }
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/jpeg"
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        intent.putExtra(Intent.EXTRA_TEXT, text)
        intent.putExtra(Intent.EXTRA_STREAM, imageUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, chooserTitle))
    }

    /**
     * Opens the flip sheet for [item] in the activity's bottom sheet: the user's magazines to flip it into, with
     * [hintText] in its comment box (the item menu's "Add", the action bar's flip button).
     */
    @JvmStatic
    fun openItemMenu(activity: FlipboardActivity, @Suppress("UNUSED_PARAMETER") anchorView: View?, section: Section, item: FeedItem,
                     navFrom: String?, hintText: String?, @Suppress("UNUSED_PARAMETER") view: View?, @Suppress("UNUSED_PARAMETER") pageIndex: Int) {
        val flipSheet = FlipCommentary(activity, section, item, hintText, navFrom ?: "layout", ActivityCallback(activity))
        flipSheet.setCompletionListener(FlipCommentary.CompletionListener { activity.bottomSheet.expandSheet() }) // the comment box raises the sheet
        activity.bottomSheet.showWithSheetView(flipSheet.view)
    }

    /** The article toolbar's "Add": opens the flip sheet for [item], to flip it into one of the user's magazines. */
    @JvmStatic
    fun save(activity: FlipboardActivity, section: Section, item: FeedItem, navFrom: String) =
            openItemMenu(activity, null, section, item, navFrom, null, null, -1)

    /**
     * The "promote to cover" row of an item's overflow menu in one of the user's magazines ([section]): makes [item] the
     * magazine's cover; the user is told when that failed. [method] and [navFrom] say where the row was.
     */
    @JvmStatic
    fun handleOverflowAction(activity: FlipboardActivity, item: FeedItem, section: Section, method: UsageEvent.MethodEventData,
                             navFrom: String?) {
        val magazineTarget = section.meta2.magazineTarget ?: return
        val manager = FlipboardManager.instance
        manager.serviceApi.promoteToCover(manager.currentUser, magazineTarget, item, object : FlapClient.ResultCallback<Map<String, Any>> {
            override fun onSuccess(result: Map<String, Any>) {
                log.debug("%s promoted to the cover of %s (%s, %s)", item.id, section.remoteId, method, navFrom)
            }

            override fun onFailure(error: String) {
                log.warn("promoting %s to the cover of %s failed: %s", item.id, section.remoteId, error)
                manager.runOnMainThread { activity.toastHelper.show(activity.getString(StringIds.please_try_again_later)) }
            }
        })
    }

    /** A tap on the attribution of [item] (its author line): opens the author's profile section. */
    @JvmStatic
    fun handleAttributionClick(activity: FlipboardActivity, section: Section?, item: FeedItem, navFrom: String) {
        val authorLink = item.authorSectionLink ?: return
        SectionLauncher.fromFeedLink(authorLink, null, section).launch(activity, navFrom)
    }

    /** Opens [item] of [section] in the item screen (the social bar's detail button). */
    @JvmStatic
    fun openDetail(item: FeedItem, section: Section?, activity: FlipboardActivity, navFrom: String,
                   @Suppress("UNUSED_PARAMETER") fromDetail: Boolean) {
        activity.startActivity(ActivityNavigator.buildDetailIntent(activity, item.id, section?.remoteId, false, navFrom))
    }
}
