/*
 * Abstract base for the app's dialog fragments that keeps its instance across configuration
 * changes, so values set through its setters outlive activity recreation without being saved to a
 * bundle. Showing and dismissing check the UI thread and tolerate a missing activity or saved
 * state instead of throwing. Cancel and dismiss events go to an optional DialogFragmentListener,
 * and any intent started from the fragment is tagged with an extra first. Subclasses read
 * `message` and `canceledOnTouchOutside` when they build their dialog, and `attached` follows
 * onAttach and onDetach.
 */
package flipboard.gui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import flipboard.activities.FlipboardActivity;
import flipboard.service.FlipboardManager;
import flipboard.util.CrashReporter;
import flipboard.util.FlipUtils;

/**
 * Base functionality of FLDialog.
 */
public abstract class BaseDialogFragment extends DialogFragment  {
    /**
     * Package-private so the click forwarders in this package can reach it; null means events are
     * dropped.
     */
    DialogFragmentListener listener;
    String message;
    /**
     * Defaults to true; ListDialogFragment copies it onto the dialog it builds.
     */
    boolean canceledOnTouchOutside = true;
    /**
     * Set to true in onAttach and false in onDetach, each time before the superclass call.
     */
    protected boolean attached;

    public BaseDialogFragment() {
        // A retained instance keeps the listener, message and subclass settings through rotation,
        // because the same fragment object is reattached.
        setRetainInstance(true);
    }

    @Override
    public void dismiss() {
        // Plain dismiss is routed through the state-loss variant, so dismissing after the activity
        // has saved its state does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        FlipUtils.checkUiThread("FLDialogFragment:dismissAllowingStateLoss");
        // When the fragment has no activity, the call is skipped. The cast in getFlipboardActivity
        // means a host activity of another type raises ClassCastException here.
        if (getFlipboardActivity() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    public FlipboardActivity getFlipboardActivity() {
        return (FlipboardActivity) getActivity();
    }

    public void setListener(DialogFragmentListener listener) {
        this.listener = listener;
    }

    public void setMessageRes(int messageRes) {
        // The resource is resolved right away with the application context, so the stored text is
        // fixed at call time.
        this.message = FlipboardManager.getInstance().getAppContext().getString(messageRes);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    @Override
    public void onDestroyView() {
        // On a retained fragment, the dialog is dismissed as its view is torn down, for example on
        // rotation. Clearing the dismiss listener first keeps that teardown from reaching
        // onDismiss and the listener.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        attached = false;
        super.onDetach();
    }

    /**
     * Marks the intent as launched from within the app before starting it.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra("launched_by_flipboard_activity", true);
        super.startActivityForResult(intent, requestCode);
    }

    public void showForActivity(FlipboardActivity activity, String tag) {
        // Does nothing if the activity is null or not yet created.
        if (activity != null && activity.isCreated()) {
            this.show(activity.getSupportFragmentManager(), tag);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FlipUtils.checkUiThread("FLDialogFragment:show");
        // A RuntimeException from the fragment transaction is never rethrown. It is reported only
        // when the manager has not saved its state, so a show attempted after onSaveInstanceState
        // fails silently.
        try {
            super.show(manager, tag);
        } catch (RuntimeException e){
            if (!manager.isStateSaved()) {
                CrashReporter.reportException(e, null);
            }
        }
    }

    /**
     * Marks the intent as launched from within the app before starting it.
     */
    @Override
    public void startActivity(Intent intent) {
        intent.putExtra("launched_by_flipboard_activity", true);
        super.startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        attached = true;
        super.onAttach(context);
    }
}
