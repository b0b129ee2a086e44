/*
 * Sends a magazine's new privacy setting to the server when its switch is toggled, with a progress
 * dialog shown during the request. The request runs on the IO scheduler, and its outcome is
 * handled on the main thread by helper objects that each receive this listener. On error, the
 * switch is flipped back and the shared changed flag is set. On completion, the edit is logged if
 * that flag is set and the dialog is dismissed.
 */
package flipboard.gui.board

import android.support.v7.widget.SwitchCompat
import android.widget.CompoundButton
import app.resources.StringIds
import app.rx.ImageSubscriber
import app.util.observeOnMainThread
import app.util.subscribeOnIo
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.ProgressDialogFragment
import flipboard.model.Magazine
import flipboard.service.FlipboardManager
import flipboard.service.MagazineVisibility
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import kotlin.jvm.internal.Ref

internal class MagazinePrivacySwitchListener(
    val privacySwitch: SwitchCompat,
    val magazine: Magazine,
    val activity: FlipboardActivity,
    val changed: Ref.BooleanRef,
    val section: Section,
    val eventData: UsageEvent.MethodEventData,
    val origin: String
) :
        CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(compoundButton: CompoundButton, checked: Boolean) {
        // A checked switch means private. With a visible magazine and the switch turned on, true
        // does not differ from true, so the update proceeds. When the switch already matches the
        // model, as after the error handler flips it back, this returns without a request.
        if (magazine.isMagazineVisible != privacySwitch.isChecked) {
            return
        }
        val dialog = ProgressDialogFragment()
        dialog.setMessageRes(StringIds.editing_magazine_progress_text)
        dialog.show(activity.supportFragmentManager, "editing_magazine")
        // The switch's new state, not the magazine's old state, picks the visibility that is sent.
        val visibility = if (compoundButton.isChecked) MagazineVisibility.privateMagazine else MagazineVisibility.publicMagazine
        // A null description is sent as an empty string; title and invite setting are sent
        // unchanged alongside the new visibility key.
        FlipboardManager.instance.flapClient2.client.updateMagazine(
                magazine.magazineTarget,
                visibility.key,
                magazine.title, magazine.description ?: "",
                magazine.magazineContributorsCanInviteOthers
            ).subscribeOnIo()
            .observeOnMainThread()
            .doOnNext(MagazineVisibilityResponseHandler<Any>(this, visibility))
            .doOnError(VisibilityErrorConsumer(this, compoundButton))
            .doOnComplete(VisibilityUpdateCompleteAction(this, dialog))
            .subscribe(ImageSubscriber())
    }
}
