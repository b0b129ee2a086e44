/*
 * Builds the dialogs and action sheets that edit, delete, create and share the user's magazines,
 * and sends the usage events that record each edit. Most dialog entry points return early when the
 * activity is not resumed, so nothing is shown then. Edits that reach the server run behind a
 * progress dialog and report success as 1 or failure as 0 through logSectionEdit. The top-level
 * functions at the end are shortcuts into the object for callers that use plain functions or
 * extension calls.
 */
package flipboard.gui.board

import android.support.v7.widget.SwitchCompat
import app.resources.R
import app.rx.ImageSubscriber
import app.util.Formatter2
import app.rx.ValueHolder
import app.util.observeOnMainThread
import app.util.subscribeOnIo
import flipboard.activities.FlipboardActivity
import flipboard.createMagazine.CreateCustomMagazineActivity
import flipboard.gui.dialog.EditTextDialog
import flipboard.gui.dialog.FLAlertDialog
import flipboard.gui.dialog.ListDialogFragment
import flipboard.gui.dialog.ProgressDialogFragment
import flipboard.model.Magazine
import flipboard.model.TocSection
import flipboard.service.FlipboardManager
import flipboard.service.MagazineVisibility
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActionSheet
import flipboard.util.ActivityNavigator
import flipboard.util.SocialActions
import io.reactivex.Observable
import kotlin.jvm.internal.Ref

/**
 * The dialogs and action sheets for editing the user's magazines (title, description, privacy, sources, delete),
 * creating and sharing them, and the usage events they report.
 */
object MagazineDialogs {
    /**
     * Request code for the creation screen started from a section; the profile's create button
     * uses 7737 instead.
     */
    private const val REQUEST_CREATE_MAGAZINE = 7736

    /** The title of the "edit description" action, which also tells the description editor from the title editor. */
    @JvmStatic
    fun getEditDescriptionTitle(): Int = R.string.magazine_editing_edit_description

    /** Reports an edit of [section] ([eventType]: title, privacy, cover, delete ...); [success] is 1 or 0. */
    @JvmStatic
    fun logSectionEdit(section: Section, eventType: UsageEvent.EventDataType, method: UsageEvent.MethodEventData?, navFrom: String?, success: Int) {
        // Each call submits one edit event with the section's remote and partner ids; a null
        // method or navFrom is set on the event as it is.
        UsageEvent.create(UsageEvent.EventAction.edit, UsageEvent.EventCategory.section)
            .set(UsageEvent.CommonEventData.section_id, section.remoteId)
            .set(UsageEvent.CommonEventData.partner_id, section.partnerId2)
            .set(UsageEvent.CommonEventData.type, eventType)
            .set(UsageEvent.CommonEventData.method, method)
            .set(UsageEvent.CommonEventData.nav_from, navFrom)
            .set(UsageEvent.CommonEventData.success, success)
            .submit()
    }

    /** Reports the creation of a magazine or board of the given [type]. */
    @JvmStatic
    @JvmOverloads
    fun logMagazineEvent(type: String, success: Int, navFrom: String?, section: TocSection? = null) {
        // With no section given, the magazine id and name are set to null.
        UsageEvent.create(UsageEvent.EventAction.create, UsageEvent.EventCategory.magazine)
            .set(UsageEvent.CommonEventData.type, type)
            .set(UsageEvent.CommonEventData.success, success)
            .set(UsageEvent.CommonEventData.nav_from, navFrom)
            .set(UsageEvent.CommonEventData.magazine_id, section?.remoteid)
            .set(UsageEvent.CommonEventData.magazine_name, section?.title)
            .submit()
    }

    /** Reports the creation of a public or private magazine. */
    @JvmStatic
    @JvmOverloads
    fun logMagazineVisibility(visibility: MagazineVisibility, success: Int, navFrom: String?, magazineId: String? = null, magazineName: String? = null) {
        // Only privateMagazine maps to private_mag; every other visibility is logged as
        // public_mag.
        UsageEvent.create(UsageEvent.EventAction.create, UsageEvent.EventCategory.magazine)
            .set(UsageEvent.CommonEventData.type, if (visibility == MagazineVisibility.privateMagazine) UsageEvent.EventDataType.private_mag else UsageEvent.EventDataType.public_mag)
            .set(UsageEvent.CommonEventData.success, success)
            .set(UsageEvent.CommonEventData.nav_from, navFrom)
            .set(UsageEvent.CommonEventData.magazine_id, magazineId)
            .set(UsageEvent.CommonEventData.magazine_name, magazineName)
            .submit()
    }

    /** Reports an invitation to contribute, sent from [navFrom]. */
    @JvmStatic
    fun logInviteContributor(sectionId: String?, partnerId: String?, navFrom: String?) {
        // partnerId is null when called from inviteMagazineContributors and is the account name
        // when called from postMagazine.
        UsageEvent.create(UsageEvent.EventAction.invite_contributor, UsageEvent.EventCategory.magazine)
            .set(UsageEvent.CommonEventData.section_id, sectionId)
            .set(UsageEvent.CommonEventData.partner_id, partnerId)
            .set(UsageEvent.CommonEventData.nav_from, navFrom)
            .submit()
    }

    /** Reports that the user viewed [section]. */
    @JvmStatic
    fun logSectionView(section: Section) {
        // The event type is the section's usageType.
        UsageEvent.create(UsageEvent.EventAction.viewed, UsageEvent.EventCategory.section)
            .set(UsageEvent.CommonEventData.section_id, section.remoteId)
            .set(UsageEvent.CommonEventData.partner_id, section.partnerId2)
            .set(UsageEvent.CommonEventData.type, section.usageType)
            .submit()
    }

    /**
     * Shows a generic try-again alert, both for failed deletes and for any failed request in
     * fetchMagazineWithLoading that is not quiet.
     */
    @JvmStatic
    fun showDeleteFailedError(activity: FlipboardActivity) {
        // When the activity is not resumed, the alert is skipped silently.
        if (!activity.isResumed) {
            return
        }
        val dialog = ListDialogFragment()
        dialog.setTitleRes(R.string.something_wrong_error_message)
        dialog.setMessageRes(R.string.please_try_again_later)
        dialog.setPositiveText(R.string.ok_button)
        dialog.showForActivity(activity, "delete_failed")
    }

    /** The edit actions for the user's [magazine]: title, description, privacy, sources and delete. */
    @JvmStatic
    fun showMagazineActionSheet(activity: FlipboardActivity, section: Section, magazine: Magazine, method: UsageEvent.MethodEventData, navFrom: String?) {
        // Actions appear in the order they are added: title, description, privacy, sources,
        // delete.
        val actionSheet = ActionSheet.create(activity)
        // The title and description handlers take a non-null navFrom, so null becomes an empty
        // string; the other handlers get it unchanged.
        actionSheet.addAction(activity.getString(R.string.magazine_editing_edit_title), onClick = SectionItemForwardLambda(activity, section, magazine, method, navFrom ?: ""))
        actionSheet.addAction(activity.getString(getEditDescriptionTitle()), onClick = SectionItemUsageLambda(activity, section, magazine, method, navFrom ?: ""))
        actionSheet.addAction(activity.getString(R.string.make_magazine_private_label), onClick = PrivacyToggleAction(activity, section, magazine, method, navFrom))
        actionSheet.addAction(activity.getString(R.string.action_sheet_edit_sources), onClick = SectionAdHelper(activity, section, magazine, method, navFrom))
        // The delete row's subtitle is the magazine's title formatted into the localized pattern.
        val deleteSubtitle = Formatter2.format(activity.getString(R.string.action_sheet_delete_subtitle_format), magazine.title)
        actionSheet.addAction(activity.getString(R.string.action_sheet_delete_section), deleteSubtitle, onClick = ConfirmDeleteAction(activity, section, magazine, method, navFrom))
        actionSheet.show()
    }

    /** The edit actions for [section]: the board sheet for boards, the magazine sheet for the user's magazines. */
    @JvmStatic
    fun showEditSectionSheet(activity: FlipboardActivity, section: Section, method: UsageEvent.MethodEventData, navFrom: String) {
        // Boards get the board edit sheet; any other section is looked up among the user's
        // magazines by its magazine target.
        if (section.isBoardFeed) {
            showSectionEditSheet(activity, section, method, navFrom)
        } else {
            val magazine = FlipboardManager.instance.currentUser.getMagazineByTarget(section.meta.magazineTarget)
            // If the user holds no magazine with that target, no sheet appears.
            if (magazine != null) {
                showMagazineActionSheet(activity, section, magazine, method, navFrom)
            }
        }
    }

    /**
     * Opens the text editor for the title, prefilled with the current title; passing the title
     * resource is what makes the editor single-line and limited.
     */
    @JvmStatic
    fun editMagazineTitle(activity: FlipboardActivity, section: Section, magazine: Magazine, method: UsageEvent.MethodEventData, navFrom: String) {
        showMagazineTextEditor(activity, section, magazine, R.string.edit_magazine_title, magazine.title, method, navFrom)
    }

    /**
     * Opens the text editor for the description; passing the description resource as mode leaves
     * the editor multi-line, with no length limit set here.
     */
    @JvmStatic
    fun editMagazineDescription(activity: FlipboardActivity, section: Section, magazine: Magazine, method: UsageEvent.MethodEventData, navFrom: String) {
        showMagazineTextEditor(activity, section, magazine, getEditDescriptionTitle(), magazine.description, method, navFrom)
    }

    /**
     * mode is both the dialog's title resource and the switch between description editing and
     * title editing.
     */
    private fun showMagazineTextEditor(activity: FlipboardActivity, section: Section, magazine: Magazine, mode: Int, text: String?, method: UsageEvent.MethodEventData, navFrom: String) {
        if (!activity.isResumed) {
            return
        }
        val dialog = EditTextDialog()
        dialog.setTitleRes(mode)
        // A null text opens an empty editor.
        dialog.setText(text ?: "")
        // Any mode other than the description resource gets title rules: editMagazineTitle passes
        // edit_magazine_title, so the field becomes single-line and capped at
        // Magazine.MAX_TITLE_CHARS.
        if (mode != getEditDescriptionTitle()) {
            dialog.setSingleLine(true)
            dialog.setMaxCharacters(Magazine.MAX_TITLE_CHARS)
            dialog.addValidator(CharLimitValidator(""))
        }
        dialog.setPositiveText(R.string.ok_button)
        dialog.setNegativeText(R.string.cancel_button)
        dialog.setListener(MagazineEditListener(dialog, mode, activity, magazine, section, method, navFrom))
        dialog.showForActivity(activity, "edit_magazine")
    }

    /** Saves the new [title] and [description] of [magazine] on the server. */
    @JvmStatic
    fun editMagazineDetails(activity: FlipboardActivity, magazine: Magazine, section: Section, title: String?, description: String?,
                            method: UsageEvent.MethodEventData, navFrom: String) {
        // The progress dialog is handed to the callback below rather than dismissed here.
        val progress = ProgressDialogFragment()
        progress.setMessageRes(R.string.editing_magazine_progress_text)
        progress.showForActivity(activity, "editing_magazine")
        // The new values are written into the magazine and the section before the request is sent;
        // the callback receives the same magazine and section.
        magazine.title = title
        magazine.description = description
        section.title = title
        FlipboardManager.instance.serviceApi.editMagazine(FlipboardManager.instance.currentUser, magazine,
            EditMagazineCallback(section, method, navFrom, magazine, activity, Runnable { }, progress))
    }

    /** A dialog with the magazine's privacy switch; the change is saved when the switch moves. */
    @JvmStatic
    fun showPrivacyToggle(activity: FlipboardActivity, section: Section, magazine: Magazine, method: UsageEvent.MethodEventData, navFrom: String?) {
        // The switch is checked when the magazine is not visible, so "on" means private.
        val privacySwitch = SwitchCompat(activity)
        privacySwitch.setText(R.string.make_magazine_private_label)
        privacySwitch.isChecked = !magazine.isMagazineVisible
        // A boolean holder handed to the switch listener, so whatever the listener records
        // persists across its calls.
        val changed = Ref.BooleanRef()
        privacySwitch.setOnCheckedChangeListener(
            MagazinePrivacySwitchListener(privacySwitch, magazine, activity, changed, section, method, navFrom ?: ""))
        // Done only closes the dialog; saving is left to the switch listener.
        FLAlertDialog.Builder(activity)
            .setTitle(R.string.magazine_private)
            .setView(privacySwitch)
            .setPositiveButton(R.string.done_button, null)
            .show()
    }

    /** Opens the editor of the magazine's sources. */
    @JvmStatic
    fun openMagazineEditor(activity: FlipboardActivity, section: Section, magazine: Magazine, method: UsageEvent.MethodEventData, navFrom: String?) {
        // The sources editor is the section's bottom sheet; a null navFrom is sent as an empty
        // string.
        showSectionBottomSheet(activity, section, method, navFrom ?: "")
    }

    /** Asks whether to delete [section] (the magazine [magazineTarget]) and deletes it when the user agrees. */
    @JvmStatic
    fun confirmDeleteSection(activity: FlipboardActivity, section: Section, method: UsageEvent.MethodEventData, navFrom: String?, magazineTarget: String?) {
        // When the activity is not resumed, no dialog appears and nothing is deleted.
        if (!activity.isResumed) {
            return
        }
        val dialog = ListDialogFragment()
        dialog.setTitleRes(R.string.delete_section_alert_title)
        dialog.setMessage(Formatter2.format(activity.getString(R.string.delete_section_alert_message_format), section.title))
        dialog.setPositiveText(R.string.delete_button)
        dialog.setNegativeText(R.string.cancel_button)
        // DeleteMagazineAction reads the target from this section's meta and does nothing when it
        // is null, so a missing target is filled in from the argument; an existing one is kept.
        if (section.meta.magazineTarget == null) {
            section.meta.magazineTarget = magazineTarget
        }
        dialog.setListener(DeleteMagazineDialogListener(activity, section, activity.getString(R.string.done_button), method, navFrom ?: ""))
        dialog.showForActivity(activity, "delete_magazine")
    }

    /** Starts making a magazine from [section] (its title, or [title], prefilled). */
    @JvmStatic
    fun createMagazineFromSection(activity: FlipboardActivity, section: Section, title: String?, navFrom: String) {
        // The prefilled title falls back to the section's title when title is null, and the
        // section's remote id is passed along with it.
        CreateCustomMagazineActivity.launch(activity, CreateCustomMagazineActivity.MagazineType.Magazine, true, navFrom,
            REQUEST_CREATE_MAGAZINE, sectionId = section.remoteId, prefillTitle = title ?: section.title)
    }

    /**
     * The kinds of magazine the user can make under the topic [rootTopicId]: one for collecting stories, one shared
     * with a group, one of specific sources (a board); [addToHome] puts the new one on the home carousel.
     */
    @JvmStatic
    fun showMagazineCreationOptions(activity: FlipboardActivity, addToHome: Boolean, navFrom: String, rootTopicId: String?) {
        // The three choices share addToHome, navFrom and the root topic, and a null root topic is
        // sent as an empty string.
        val actionSheet = ActionSheet.create(activity)
        actionSheet.addAction(activity.getString(R.string.make_a_magazine_for_collecting_title),
            onClick = CreateMagazineAction(activity, addToHome, navFrom, rootTopicId ?: ""))
        actionSheet.addAction(activity.getString(R.string.make_a_magazine_for_sharing_in_group_title),
            onClick = CreateGroupMagazineAction(activity, addToHome, navFrom, rootTopicId ?: ""))
        actionSheet.addAction(activity.getString(R.string.make_a_magazine_for_specific_sources_title),
            onClick = CreateBoardAction(activity, addToHome, navFrom, rootTopicId ?: ""))
        actionSheet.show()
    }

    /** Opens the user's magazine behind [section]. */
    @JvmStatic
    fun openSectionMagazine(activity: FlipboardActivity, section: Section) {
        // The first of the user's magazines whose remote id matches the section's under
        // Section.remoteIdsMatch wins; with no match, the section opens as a plain section screen.
        // Both paths use the nav source empty_section.
        val magazine = FlipboardManager.instance.currentUser.allMagazines.firstOrNull { Section.remoteIdsMatch(it.remoteid, section.remoteId) }
        if (magazine != null) {
            ActivityNavigator.openMagazine(activity, magazine, "empty_section")
        } else {
            ActivityNavigator.openSectionScreen(activity, section, "empty_section")
        }
    }

    /** Shares an invitation (the magazine's short link) to contribute to [magazine]. */
    @JvmStatic
    fun inviteMagazineContributors(magazine: Magazine, activity: FlipboardActivity, method: UsageEvent.MethodEventData?, navFrom: String) {
        // A magazine without a remote id cannot be shortened, so nothing is shared or logged.
        val remoteId = magazine.remoteid ?: return
        // The second value of each emitted pair is the short link, which is shared and then logged
        // with a null partner id.
        FlipboardManager.instance.flapClient2.shortenSection2(activity, remoteId, magazine.title, magazine.imageURL, true, null)
            .doOnNext { (_, shortUrl) ->
                SocialActions.shareUrl(activity, shortUrl, null)
                logInviteContributor(remoteId, null, navFrom)
            }
            .subscribe(ImageSubscriber())
    }

    /** Shares the short link of the magazine [remoteId] made under the user's Flipboard account [accountName]. */
    @JvmStatic
    fun postMagazine(activity: FlipboardActivity, accountName: String, title: String, subtitle: String, description: String,
                     imageUrl: String, isEnabled: Boolean, rootTopicId: String?, remoteId: String) {
        // Unlike inviteMagazineContributors, the flag sent here is the inverse of isEnabled, and
        // the root topic is passed along.
        FlipboardManager.instance.flapClient2.shortenSection2(activity, remoteId, title, imageUrl, !isEnabled, rootTopicId)
            .doOnNext { (_, shortUrl) ->
                SocialActions.shareUrl(activity, shortUrl, null)
                // The account name goes in as the partner id, and navFrom is the subtitle, or the
                // description when the subtitle is empty: subtitle "" with description "Travel"
                // logs navFrom "Travel".
                logInviteContributor(remoteId, accountName, subtitle.ifEmpty { description })
            }
            .subscribe(ImageSubscriber())
    }

    /**
     * Runs [request] (which changes the user's favorites) behind a loading dialog and reports the edit of
     * [section]; on failure tells the user unless [quiet].
     */
    @JvmStatic
    @JvmOverloads
    fun fetchMagazineWithLoading(request: Observable<List<Section>>, activity: FlipboardActivity, section: Section,
                                 eventType: UsageEvent.EventDataType, method: UsageEvent.MethodEventData, navFrom: String,
                                 quiet: Boolean = false) {
        // The progress dialog is shown before the request is subscribed and is dismissed in
        // doFinally, after either success or failure.
        val progress = ProgressDialogFragment()
        progress.setMessageRes(R.string.loading)
        progress.showForActivity(activity, "loading_magazine")
        // The work runs on the IO scheduler and the callbacks below run on the main thread; a
        // success logs 1 once for each emitted list.
        request.subscribeOnIo()
            .observeOnMainThread()
            .doOnNext { logSectionEdit(section, eventType, method, navFrom, 1) }
            .doOnError {
                // A failure logs the edit with 0; the alert follows only when quiet is false and
                // the activity is still resumed.
                logSectionEdit(section, eventType, method, navFrom, 0)
                if (!quiet) {
                    showDeleteFailedError(activity)
                }
            }
            .doFinally { if (activity.isResumed) progress.dismiss() }
            .subscribe(ImageSubscriber())
    }
}

/** [MagazineDialogs.fetchMagazineWithLoading] for this favorites request. */
fun Observable<List<Section>>.fetchMagazineWithLoading(activity: FlipboardActivity, section: Section, eventType: UsageEvent.EventDataType,
                                                       method: UsageEvent.MethodEventData, navFrom: String) {
    // Uses the default quiet of false, so failures show the alert whenever the activity is
    // resumed.
    MagazineDialogs.fetchMagazineWithLoading(this, activity, section, eventType, method, navFrom)
}

/** Asks whether to delete [section] and deletes it ([MagazineDialogs.confirmDeleteSection] for the user's magazine). */
fun confirmDeleteSection(activity: FlipboardActivity, section: Section, method: UsageEvent.MethodEventData, navFrom: String) {
    // Passes the section's own target, so the fill-in step in MagazineDialogs.confirmDeleteSection
    // never changes the meta on this path.
    MagazineDialogs.confirmDeleteSection(activity, section, method, navFrom, section.meta.magazineTarget)
}

/** [MagazineDialogs.logInviteContributor]. */
fun logInviteContributor(sectionId: String?, partnerId: String?, navFrom: String?) {
    MagazineDialogs.logInviteContributor(sectionId, partnerId, navFrom)
}

/** The user's board (smart magazine) that holds the magazine [remoteId], if any. */
fun fetchTocSection(remoteId: String): Observable<ValueHolder<TocSection?>> {
    // Fetches all of the user's boards on the IO scheduler and maps them with the remote id; no
    // observeOn is applied, so callers that update views must move to the main thread themselves.
    return FlipboardManager.instance.flapClient2.client.getAllBoards()
        .subscribeOnIo()
        .map(FindBoardSectionMapper(remoteId))
}
