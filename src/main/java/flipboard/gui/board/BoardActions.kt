/*
 * Top-level helpers that open the board editing screens and send board changes. Dialogs and action
 * sheets collect the user's choice. Delete, edit and board-info requests then go through the flap
 * client as observables. Each request chain runs its work on the IO scheduler and delivers results
 * on the main thread. It passes success and error to separate handler objects and closes its
 * progress dialog in doFinally. The action sheet from showSectionEditSheet is the hub: it leads to
 * the edit dialog, the sources bottom sheet and the delete alert.
 */
package flipboard.gui.board

import app.resources.R
import app.util.Formatter2
import app.util.getColorCompat
import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.EditTextDialog
import flipboard.gui.dialog.ListDialogFragment
import flipboard.gui.dialog.ProgressDialogFragment
import flipboard.gui.section.FeedItemMenus
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.model.TocSection
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActionSheet

fun deleteBoard2(
    boardId: String,
    activity: FlipboardActivity,
    section: Section,
    progressDialog: ProgressDialogFragment
) {
    // Public entry that only forwards to performDeleteBoard. The caller owns the progress dialog,
    // and the chain's doFinally handler receives it.
    performDeleteBoard(boardId, activity, section, progressDialog)
}

private fun performDeleteBoard(
    boardId: String,
    activity: FlipboardActivity,
    section: Section,
    progressDialog: ProgressDialogFragment
) {
    // This call only builds the observable. No request is sent until subscribe at the end of the
    // chain.
    val requestObservable = FlipboardManager.instance.flapClient2.client.deleteBoard(boardId)
    // subscribeOnIo keeps the network work off the main thread. observeOnMainThread makes the
    // doOnNext, doOnError and doFinally handlers run on the main thread, where they can touch
    // views. doFinally runs after both success and error, so its handler runs in either case.
    requestObservable
        .subscribeOnIo()
        .observeOnMainThread()
        .doOnNext(DeleteBoardSubscriber(section, activity))
        .doOnError(DeleteBoardErrorHandler(activity))
        .doFinally(DeleteBoardSuccessHandler(activity, progressDialog))
        .subscribe(ImageSubscriber())
}

fun editBoardTitle(
    activity: FlipboardActivity,
    section: Section,
    tocSection: TocSection,
    boardTitle: String,
    boardDescription: String,
    data: UsageEvent.MethodEventData,
    navFrom: String
) {
    // Only forwards to the private implementation, keeping the request chain out of the public
    // surface.
    performEditBoardTitle(activity, section, tocSection, boardTitle, boardDescription, data, navFrom)
}

fun showEditMagazineDialog(
    dialog: EditTextDialog,
    activity: FlipboardActivity,
    section: Section,
    tocSection: TocSection,
    isNew: Boolean,
    data: UsageEvent.MethodEventData,
    navFrom: String
) {
    // Only forwards to showEditDialog, which may skip showing the dialog when the activity is not
    // resumed.
    showEditDialog(dialog, activity, section, tocSection, isNew, data, navFrom)
}

fun showDeleteSectionAlert(
    section: Section,
    activity: FlipboardActivity,
    boardId: String?,
    navMethod: UsageEvent.MethodEventData,
    navFrom: String,
    onFavoritesChanged: ((List<Section>) -> Unit) = {}
) {
    // Builds a two-button confirmation whose message is the format string filled with the section
    // title. The DeleteBoardDialog listener decides what each button does.
    val dialog = ListDialogFragment()
    dialog.setTitle(activity.getString(R.string.delete_section_alert_title))
    val messageFormat = activity.getString(R.string.delete_section_alert_message_format)
    dialog.setMessage(Formatter2.format(messageFormat, section.title))
    dialog.setPositiveText(R.string.delete_button)
    dialog.setNegativeText(R.string.cancel_button)
    // The board id falls back from the argument to section.boardId, then to an empty string.
    // showSectionEditSheet passes null, so there the section's own id is used.
    dialog.setListener(
        DeleteBoardDialog(
            activity,
            section,
            navMethod,
            navFrom,
            boardId ?: section.boardId ?: "",
            onFavoritesChanged
        )
    )

    dialog.showForActivity(activity, "delete_board")
}

private fun performEditBoardTitle(
    activity: FlipboardActivity,
    section: Section,
    tocSection: TocSection,
    boardTitle: String,
    boardDescription: String,
    data: UsageEvent.MethodEventData,
    navFrom: String
) {
    // The dialog is created here and handed to ProgressDialogDismissHandler, which runs in
    // doFinally after either outcome.
    val progressDialog = ProgressDialogFragment()
    progressDialog.setMessageRes(R.string.editing_magazine_progress_text)
    progressDialog.setListener(ProgressDialogListener())

    // The board id, new title, new description and the toc section's version go together in one
    // request.
    val responseObservable = FlipboardManager.instance.flapClient2.client
        .updateBoardTitleAndDescription(tocSection.boardId, boardTitle, boardDescription, tocSection.version)

    responseObservable
        .subscribeOnIo()
        .observeOnMainThread()
        .doOnNext(EditBoardSuccessHandler(section, data, navFrom, activity))
        .doOnError(EditBoardErrorHandler(section, data, navFrom, activity))
        .doFinally(ProgressDialogDismissHandler(activity, progressDialog))
        .subscribe(ImageSubscriber())
}

fun showEditBoardDialog(flipboardActivity: FlipboardActivity, section: Section, isNew: Boolean, navMethod: UsageEvent.MethodEventData, navFrom: String) {
    val progressDialog = ProgressDialogFragment()
    progressDialog.setMessageRes(R.string.loading)
    // The loading dialog is shown before the board info request starts. BoardInfoDismissHandler
    // closes it once the request succeeds or fails.
    progressDialog.showForActivity(flipboardActivity, "edit_board")
    val boardInfo = FlipboardManager.instance.flapClient2.client.getBoardInfo(section.boardId)
    // isNew reaches the response consumer unchanged. showSectionEditSheet passes true for the
    // title action and false for the description action.
    boardInfo.subscribeOnIo()
        .observeOnMainThread()
        .doOnNext(BoardsResponseConsumer3(
            isNew,
            flipboardActivity,
            section,
            navMethod,
            navFrom
        ))
        .doOnError(BoardInfoErrorHandler(flipboardActivity))
        .doFinally(BoardInfoDismissHandler(flipboardActivity, progressDialog))
        .subscribe(ImageSubscriber())
}

fun showSectionBottomSheet(
        activity: FlipboardActivity,
        section: Section,
        navMethod: UsageEvent.MethodEventData,
        navFrom: String,
        onSheetDismissedCallback: () -> Unit = {}) {
    // Any sheet already open is dismissed first, so the controller's view replaces it rather than
    // stacking.
    activity.bottomSheet.dismissSheet()
    val controller = BoardsController(
            section,
            activity,
            activity.bottomSheet,
            navMethod,
            navFrom,
            onSheetDismissedCallback)
    val button = controller.doneIconButton
    // The peek position is two thirds of the sheet height. For example, a height of 900 gives a
    // peek translation of 600.
    activity.bottomSheet.setPeekSheetTranslation(activity.bottomSheet.height * 2f / 3f)
    // The callback wraps the controller's done icon button, tying that button to the sheet's state
    // changes.
    activity.bottomSheet.showWithSheetView(
            controller.view,
            IconButtonSheetCallback(button))
    // The method event is logged with the section's subsections right after the sheet is shown.
    submitMethodEvent(navMethod, navFrom, section.tocSection.subsections)

}

fun showSectionEditSheet(flipboardActivity: FlipboardActivity, section: Section, navMethod: UsageEvent.MethodEventData, navFrom: String) {
    // Actions appear in the order added: edit title, edit description, edit sources, then delete.
    val actionSheet = ActionSheet.create(flipboardActivity)
    val editTitle = flipboardActivity.getString(R.string.magazine_editing_edit_title)
    actionSheet.addAction(editTitle) {
        showEditBoardDialog(flipboardActivity, section, true, navMethod, navFrom)
    }
    val editDescriptionTitle = flipboardActivity.getString(MagazineDialogs.getEditDescriptionTitle())
    actionSheet.addAction(editDescriptionTitle) {
        showEditBoardDialog(flipboardActivity, section, false, navMethod, navFrom)
    }
    val editMagazineTOCTitle = flipboardActivity.getString(R.string.action_sheet_edit_sources)
    actionSheet.addAction(editMagazineTOCTitle) {
        showSectionBottomSheet(flipboardActivity, section, navMethod, navFrom)
    }
    val deleteMagazineTitle = flipboardActivity.getString(R.string.action_sheet_delete_section)
    val deleteMagazineSubtitle = Formatter2.format(
        flipboardActivity.getString(R.string.action_sheet_delete_subtitle_format), section.title)
    val grayMedium = flipboardActivity.getColorCompat(R.color.gray_medium)
    // The delete entry shows a gray subtitle naming the section. Tapping it opens the confirmation
    // alert rather than deleting at once.
    actionSheet.addAction(deleteMagazineTitle, deleteMagazineSubtitle,
            subtitleColor = grayMedium) {
        showDeleteSectionAlert(
                section,
                flipboardActivity,
                null,
                navMethod,
                navFrom)
    }
    actionSheet.show()
    // The method event is logged after the sheet is shown, whichever action is later picked.
    submitMethodEvent(navMethod, navFrom, section.tocSection.subsections)

}

private fun showEditDialog(
    dialog: EditTextDialog,
    activity: FlipboardActivity,
    section: Section,
    tocSection: TocSection,
    isNew: Boolean,
    data: UsageEvent.MethodEventData,
    navFrom: String
) {
    // Returns without showing anything when the activity is not resumed, so no dialog is attached
    // to a paused activity.
    if (!activity.isResumed) {
        return
    }

    // isNew picks the title text: true labels the dialog as a title edit, false as a description
    // edit.
    dialog.setTitleRes(if (isNew) R.string.edit_magazine_title else R.string.magazine_editing_edit_description)
    // Not cancelable, so only the OK or Cancel buttons close it and reach EditDialogListener.
    dialog.setCancelable(false)
    dialog.setPositiveText(R.string.ok_button)
    dialog.setNegativeText(R.string.cancel_button)
    dialog.setListener(EditDialogListener(dialog, isNew, activity, section, tocSection, data, navFrom))
    dialog.showForActivity(activity, "edit_dialog")
}

fun showFranchiseOptOutSheet(
        activity: FlipboardActivity,
        section: Section,
        item: FeedItem,
        featureSectionLink: FeedSectionLink,
        franchiseTitle: String
) {
    val actionSheet = ActionSheet.create(activity)
    // A header is added only when the item has a reason and the built text is non-null and not
    // blank. Otherwise the sheet opens straight to the hide action.
    if (item.hasReason()) {
        val text = FeedItemMenus.buildReasonText(activity, item, section, "franchise_opt_out")
        if (text != null && !text.isBlank()) {
            actionSheet.addHeader(text)
        }
    }
    // The single action's label is the format string filled with the franchise title.
    // FranchiseOptOutAction receives everything needed to hide it.
    actionSheet.addAction(
            Formatter2.format(activity.getResources().getString(R.string.hide_franchise_title_format), franchiseTitle),
            onClick = FranchiseOptOutAction(item, activity, section, franchiseTitle, featureSectionLink))
    actionSheet.show()
}
