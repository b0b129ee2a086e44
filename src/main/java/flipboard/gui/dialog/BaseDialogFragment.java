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
    DialogFragmentListener listener;
    String message;
    boolean canceledOnTouchOutside = true;
    protected boolean attached;

    public BaseDialogFragment() {
        i(true);
    }

    @Override
    public void Ha() {
        Ia();
    }

    @Override
    public void Ia() {
        FlipUtils.checkUiThread("FLDialogFragment:dismissAllowingStateLoss");
        if (getFlipboardActivity() != null) {
            super.Ia();
        }
    }

    public FlipboardActivity getFlipboardActivity() {
        return (FlipboardActivity) z();
    }

    public void setListener(DialogFragmentListener listener) {
        this.listener = listener;
    }

    public void setMessageRes(int messageRes) {
        this.message = FlipboardManager.getInstance().getAppContext().getString(messageRes);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    public void oa() {
        super.oa();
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
    public void qa() {
        if (Ja() != null && T()) {
            Ja().setOnDismissListener(null);
        }
        super.qa();
    }

    @Override
    public void ra() {
        attached = false;
        super.ra();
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
        if (activity != null && activity.isCreated()) {
            this.a(activity.k(), tag);
        }
    }

    @Override
    public void a(FragmentManager manager, String tag) {
        FlipUtils.checkUiThread("FLDialogFragment:show");
        try {
            super.a(manager, tag);
        } catch (RuntimeException e){
            if (!manager.e()) {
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
