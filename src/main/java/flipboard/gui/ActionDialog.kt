/*
 * Builds a bottom-sheet dialog around an EduSheetView. create fills the title and description,
 * installs the view as the sheet's content and applies the hideable and outside-touch flags. The
 * action setters then reveal and wire the buttons, and show displays the sheet. Builder methods
 * return the same instance so calls can be chained. setPrimaryText and resetPrimaryButton switch
 * the primary button between its loading state and its content.
 */
package flipboard.gui

import android.app.Activity
import android.support.annotation.StringRes
import android.view.View
import app.util.getStringOrNull
import app.util.setTextAndVisibility

class ActionDialog private constructor(private val activity: Activity) {

    /**
     * Internal so code in the same module can reach the sheet directly; every button click handler
     * below dismisses through it.
     */
    internal val dialog = BottomSheetDialog(activity)
    private val contentView = EduSheetView(activity)

    @Suppress("FunctionName")
    fun setPrimaryAction(@StringRes actionPrimaryResId: Int, onPrimaryActionClick: () -> Unit = {}): ActionDialog {
        setPrimaryButton(activity.getString(actionPrimaryResId), onPrimaryActionClick)
        return this
    }

    @Suppress("FunctionName")
    fun setSecondaryAction(@StringRes actionSecondaryResId: Int, onSecondaryActionClick: () -> Unit = {}): ActionDialog {
        setSecondaryButton(activity.getString(actionSecondaryResId), onSecondaryActionClick)
        return this
    }

    /**
     * The sheet is dismissed first and only then is the caller's callback run, so the callback can
     * open another dialog or screen without this one still showing.
     */
    private fun setPrimaryButton(actionTitle: CharSequence, onClick: () -> Unit): ActionDialog {
        contentView.actionButtonPrimary.visibility = View.VISIBLE
        contentView.actionButtonPrimary.setText(actionTitle)
        contentView.actionButtonPrimary.setOnClickListener {
            dialog.dismiss()
            onClick()
        }
        return this
    }

    private fun setSecondaryButton(actionTitle: CharSequence, onClick: () -> Unit): ActionDialog {
        contentView.actionButtonSecondary.visibility = View.VISIBLE
        contentView.actionButtonSecondary.setText(actionTitle)
        contentView.actionButtonSecondary.setOnClickListener {
            dialog.dismiss()
            onClick()
        }
        return this
    }

    /**
     * The text is passed to showLoading on the primary button; resetPrimaryButton undoes this
     * through showContent.
     */
    fun setPrimaryText(text: CharSequence) {
        contentView.actionButtonPrimary.showLoading(text)
    }

    fun show() {
        // Calls made while the activity is finishing are ignored and the sheet stays hidden.
        if (!activity.isFinishing) {
            dialog.show()
        }
    }

    fun resetPrimaryButton() {
        contentView.actionButtonPrimary.showContent()
    }

    fun setOnCancelAction(onCancel: () -> Unit): ActionDialog {
        // Button clicks call dismiss rather than cancel, so this listener fires only for
        // cancellation such as back or an outside touch, never after a primary or secondary
        // action.
        dialog.setOnCancelListener { onCancel() }
        return this
    }

    companion object {
        /**
         * Creates a new action dialog.
         * @param activity The activity showing the dialog.
         */
        @Suppress("FunctionName")
        fun create(activity: Activity,
                @StringRes titleResId: Int,
                @StringRes descriptionResId: Int = 0,
                hideable: Boolean = true,
                canceledOnTouchOutside: Boolean = false
        ): ActionDialog {
            // Resolves the title eagerly; the description id, 0 by default, goes through
            // getStringOrNull because the other overload takes a nullable description.
            return create(activity, activity.getString(titleResId), activity.getStringOrNull(descriptionResId), hideable, canceledOnTouchOutside)
        }

        /**
         * Creates a new action dialog.
         * @param activity The activity showing the dialog.
         */
        @Suppress("FunctionName")
        fun create(activity: Activity,
                titleText: CharSequence,
                descriptionText: CharSequence? = null,
                hideable: Boolean = true,
                canceledOnTouchOutside: Boolean = false
        ): ActionDialog {
            val dialogObject = ActionDialog(activity)

            dialogObject.contentView.titleTextView.setTextAndVisibility(titleText)
            dialogObject.contentView.descriptionTextView.setTextAndVisibility(descriptionText)

            // The text views are filled before the content view is attached, and the sheet flags
            // are applied to the dialog afterwards.
            dialogObject.dialog.setContentView(dialogObject.contentView)
            dialogObject.dialog.setHideable(hideable)
            dialogObject.dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return dialogObject
        }
    }
}
