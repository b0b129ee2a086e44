/*
 * Runs the flow for joining and leaving group magazines as a contributor. A JSON list of remote
 * ids, kept in shared preferences, marks sections that should show a one-time prompt, and
 * checkPromptForSection uses up an entry when that section opens. Accepting an invite first checks
 * that the activity is resumed and that the user is logged in. It then shows a confirmation dialog
 * for public magazines or an accept view in the bottom sheet for private ones.
 * acceptInviteToContribute2 logs a usage event and sends the request on the io scheduler, handling
 * the reply on the main thread.
 */
package flipboard.gui.section

import android.content.Intent
import app.resources.StringIds
import app.util.DisplayUtils
import app.util.Formatter2
import app.util.getString
import app.util.subscribeOnIo
import app.rx.ImageSubscriber
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import flipboard.activities.FlipboardActivity
import flipboard.gui.ActionDialog
import flipboard.gui.PrivateMagazineAcceptView
import flipboard.gui.board.NoOpBottomSheetCallback
import flipboard.gui.dialog.ListDialogFragment
import flipboard.model.Invite
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.SharedPrefsHolder
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActivityNavigator
import flipboard.util.FlipUtils
import json.store.JsonHelper
import json.store.JsonTypeToken
import kotlin.jvm.internal.Ref

object ContributorInvites {
    /**
     * Public entry point that only forwards to the private scheduler below.
     */
    fun scheduleInvitePrompt(flipboardActivity: FlipboardActivity) =
            scheduleGroupPrompt(flipboardActivity)

    /**
     * Public entry point that forwards to acceptInviteWithProgress, which puts progress text on
     * the given dialog before sending the request.
     */
    fun acceptInviteWithDialog(flipboardActivity: FlipboardActivity, section: Section, invite: Invite, actionDialog: ActionDialog) =
            acceptInviteWithProgress(flipboardActivity, section, invite, actionDialog)

    /**
     * Appends without checking for duplicates, so adding the same id twice stores it twice. A
     * later single removal then leaves one copy behind, because MutableList.remove drops only the
     * first match.
     */
    fun addPromptRemoteId(remoteId: String) {
        val promptList = loadPromptList()
        promptList.add(remoteId)
        savePromptList(promptList)
    }

    /** Runs the group magazine prompt task after a one second delay. */
    private fun scheduleGroupPrompt(flipboardActivity: FlipboardActivity) {
        FlipboardManager.currentInstance.postDelayed(1000L * 1, GroupPromptTask(flipboardActivity))
    }

    /**
     * Shows the snackbar only when this section's remote id is in the stored list, then removes
     * that id and saves, so the prompt appears once per stored entry; a section not in the list
     * changes nothing.
     */
    fun checkPromptForSection(activity: FlipboardActivity, section: Section) {
        val promptList = loadPromptList()
        val hasPromptId = promptList.contains(section.remoteId)

        if (hasPromptId) {
            FlipUtils.showSnackbarWithListener(activity.bottomSheet, activity, StringIds.group_magazine_prompt_message, StringIds.view, GroupPromptViewListener(activity, section))

            promptList.remove(section.remoteId)
            savePromptList(promptList)
        }
    }

    /**
     * A missing or blank stored string gives a new empty list; otherwise the JSON array is parsed,
     * e.g. ["a","b"] becomes a mutable list a, b, which callers edit and pass back to
     * savePromptList.
     */
    private fun loadPromptList(): MutableList<String> =
            SharedPrefsHolder.globalSharedPrefs2.getString("group_magazine_prompt_list")?.takeIf { !it.isBlank() }?.let {
                JsonHelper.fromJsonList(it, JsonTypeToken<MutableList<String>>())
            } ?: mutableListOf()

    /**
     * Writes the whole list back as one JSON string under the key that loadPromptList reads;
     * apply() commits asynchronously, so the write may not be finished when this returns.
     */
    private fun savePromptList(promptList: List<String>) {
        val prefs = FlipboardManager.currentInstance.prefs
        val editor = prefs.edit()

        editor.putString("group_magazine_prompt_list", JsonHelper.toJson(promptList))
        editor.apply()
    }

    /** The remote id added last to the stored group magazine prompt list. */
    internal fun lastPromptRemoteId(): String? = loadPromptList().lastOrNull()

    /** Removes a remote id from the stored group magazine prompt list. */
    fun removePromptRemoteId(remoteId: String) {
        // Read-modify-write on the stored list; an absent id leaves the contents unchanged but the
        // list is still rewritten.
        val promptList = loadPromptList()
        promptList.remove(remoteId)
        savePromptList(promptList)
    }

    /** Called when the user accepts a contributor invite. */
    fun acceptInvite(activity: FlipboardActivity, section: Section, invite: Invite) {
        // Does nothing when the activity is not resumed, so no dialog or navigation starts from a
        // paused screen.
        if (!activity.isResumed) {
            return
        }

        if (!FlipboardManager.currentInstance.currentUser.hasUid()) {
            // Not logged in: reopen the launch screen with the invite dialog flag set.
            FlipboardManager.currentInstance.prefs.edit().putBoolean("show_firstlaunch_smartlink_message", false).apply()
            val intent = ActivityNavigator.getLaunchIntent(activity)
            // REORDER_TO_FRONT brings an existing launch activity forward instead of stacking a
            // new copy, and the current activity is then finished, so Back does not return to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra("extra_show_invite_dialog", true)
            activity.startActivity(intent)
            activity.finish()
        } else {
            showAcceptInviteDialog(activity, section, invite)
        }
    }

    /**
     * Submits a usage event for the accepted contributor invite and sends the accept request to the server.
     */
    fun acceptInviteToContribute2(activity: FlipboardActivity, section: Section, invite: Invite, acceptInviteCompletion: ((Boolean) -> Unit)?) {
        // The usage event is submitted before the request is sent, so it is logged whether or not
        // the server accepts.
        UsageEvent.create(UsageEvent.EventAction.accept_contributor_invite, UsageEvent.EventCategory.general)
                .set(UsageEvent.CommonEventData.section_id, section.remoteId)
                .set(UsageEvent.CommonEventData.magazine_id, invite.magazineTarget).submit()
        // The request runs on the io scheduler, and both doOnNext consumers then run on the main
        // thread in the order written. The same completion callback goes to the success consumer
        // and to the error handler, and a null callback is passed through as is.
        FlipboardManager.currentInstance.flapClient2.client.acceptInviteToContribute(invite.magazineTarget, invite.inviteToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(AcceptInviteConsumer(section, acceptInviteCompletion))
                .doOnNext(GroupInviteAcceptConsumer(activity))
                .doOnError(AcceptInviteErrorHandler(acceptInviteCompletion, activity))
                .subscribe(ImageSubscriber())
    }

    /** Remove the current user as a contributor from a group magazine. */
    fun removeSelfFromContributors(activity: FlipboardActivity, section: Section) {

        // User magazines are looked up with an auth/ prefix: abc becomes auth/abc, while auth/abc
        // is left as it is.
        var remoteId = section.remoteId

        if (!remoteId.startsWith("auth/")) {
            remoteId = "auth/$remoteId"
        }
        // Returns silently when the user has no such magazine. The dialog below also needs a
        // magazine target and a commentary written by the current user; otherwise nothing is
        // shown.
        val magazine = FlipboardManager.currentInstance.currentUser.getMagazineById(remoteId) ?: return
        val magazineTarget = magazine.magazineTarget
        if (magazineTarget != null) {
            val user = FlipboardManager.currentInstance.currentUser
            val commentary = section.commentaries?.firstOrNull { it.userid == user.uid }
            if (commentary != null) {
                val actionDialog = ListDialogFragment()
                actionDialog.setTitleRes(StringIds.action_sheet_remove_self_from_contributors)
                actionDialog.setMessage(String.format(activity.getString(StringIds.remove_self_from_contributors_alert_message_format), section.title))
                actionDialog.setPositiveText(StringIds.remove_button)
                actionDialog.setNegativeText(StringIds.cancel_button)
                // The listener receives the magazine, its target and the user's commentary found
                // above, so the removal acts on these values.
                actionDialog.setListener(CommentaryReportDialog(activity, section, magazineTarget, commentary, magazine))
                actionDialog.showForActivity(activity, "remove_self_from_contributors")
            }
        }
    }

    /** Adds the magazine section to the smart magazine's board. */
    fun addMagazineToSmartMagazine(smartMagazine: Section, magazineSection: Section, rootTopicId: String): Observable<Int> {
        // Sends a single remote id together with the smart magazine's current TOC version.
        return FlipboardManager.currentInstance.flapClient2.client
                .updateBoardAddMagazines(smartMagazine.boardId, listOf(magazineSection.remoteId), smartMagazine.tocSection.version)
                .subscribeOnIo().map(ConstantOneMapper).onErrorReturn(ZeroOnError)
                .doOnNext(AssociateBoardUsageLogger(magazineSection, rootTopicId, smartMagazine))
    }

    /** Shows a confirmation dialog for public magazines, otherwise the accept view in the bottom sheet. */
    private fun showAcceptInviteDialog(flipboardActivity: FlipboardActivity, section: Section, invite: Invite) {
        if (section.isPublicMagazine) {
            // Ask for confirmation before accepting invite for public magazines.
            val actionDialog = ActionDialog.create(flipboardActivity, flipboardActivity.getString(StringIds.group_magazine_accept_invite_dialog_title),
                    Formatter2.format(flipboardActivity.getString(StringIds.group_magazine_accept_invite_dialog_message), invite.authorDisplayName, invite.title), true, false)
            actionDialog.setPrimaryAction(StringIds.accept_button, AcceptButtonAction(actionDialog, flipboardActivity, section, invite))
            actionDialog.setSecondaryAction(StringIds.not_now_button)
            actionDialog.show()
        } else {
            // Shared between the accept callback and the dismiss listener.
            val hasAccepted = Ref.BooleanRef()
            // Set explicitly to false before the view and the dismiss listener can read it.
            hasAccepted.element = false
            val acceptView = PrivateMagazineAcceptView(flipboardActivity)

            // The completion callback and the dismiss listener below hold the same BooleanRef, so
            // a value one of them sets is visible to the other.
            acceptView.bind(section, invite, AcceptCompletionCallback(hasAccepted, flipboardActivity, section))

            val bottomSheetLayout = flipboardActivity.bottomSheet
            // The peek position is two thirds of the sheet layout's height, e.g. a height of 1200
            // px gives a translation of 800.
            bottomSheetLayout.setPeekSheetTranslation(bottomSheetLayout.height * 2f / 3f)
            bottomSheetLayout.showWithSheetView(acceptView, NoOpBottomSheetCallback())
            // The dismiss listener is added only after the sheet is shown, and it gets the layout
            // and the accept view.
            bottomSheetLayout.addOnSheetDismissedListener(BottomSheetDismissListener(bottomSheetLayout, acceptView, hasAccepted, flipboardActivity))
        }
    }

    /**
     * Tells the user that a Flipboard account is required before the invitation can be accepted.
     */
    fun showAccountRequiredAlert(activity: FlipboardActivity, section: Section, invite: Invite, performActionAfterLogin: () -> Unit) {
        val actionDialog = ListDialogFragment()
        actionDialog.setTitleRes(StringIds.accept_invite_flipboard_account_required_alert_title)
        actionDialog.setMessage(Formatter2.format(activity.getString(StringIds.first_launch_required_to_accept_invite_message), invite.title))
        actionDialog.setPositiveText(StringIds.fl_account_create_button_title)
        actionDialog.setNegativeText(StringIds.cancel_button)

        // performActionAfterLogin is handed to the dialog listener; this method never calls it
        // itself.
        actionDialog.setListener(InviteLoginDialogListener(activity, invite, performActionAfterLogin, section))
        // Shown through the support fragment manager under the tag create_for_invite.
        actionDialog.show(activity.supportFragmentManager, "create_for_invite")
    }

    /**
     * Shows the accepting text on the dialog and sends the accept request.
     */
    private fun acceptInviteWithProgress(flipboardActivity: FlipboardActivity, section: Section, invite: Invite, actionDialog: ActionDialog) {
        // The progress text is set before the request starts, so it stays visible while the reply
        // is pending.
        actionDialog.setPrimaryText(flipboardActivity.resources.getString(StringIds.accepting_contributor_invite))
        acceptInviteToContribute2(flipboardActivity, section, invite, BooleanResultAction(actionDialog, section, flipboardActivity))
    }
}
