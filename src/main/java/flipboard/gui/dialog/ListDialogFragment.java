/*
 * Holds dialog settings given through setters and builds an FLAlertDialog from them in
 * onCreateDialog, so a retained instance rebuilds the same dialog after recreation. Item taps and
 * button presses are wired to forwarder objects that call the listener inherited from
 * BaseDialogFragment. The content view can come from a ContentViewFactory, a layout resource, or a
 * subclass calling setContentView. Every setter takes effect only if it runs before the dialog is
 * created.
 */
package flipboard.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import flipboard.service.FlipboardManager;

/**
 * Shows a list of strings and notifies listener when an item is clicked.
 */
public class ListDialogFragment extends BaseDialogFragment {
    /**
     * `charItems` feeds a plain list, while `items` feeds a single-choice list with
     * `selectedIndex` checked.
     */
    private CharSequence[] charItems;
    private String[] items;
    private RecyclerView.Adapter adapter;
    private View contentView;
    private ContentViewFactory contentViewFactory;
    /**
     * 0 means no custom layout; only positive values are used.
     */
    private int customLayoutRes;
    private String negativeText;
    private String positiveText;
    private String neutralText;
    private String title;
    /**
     * Defaults to 0, so the first item is checked unless setItemsWithSelection says otherwise.
     */
    private int selectedIndex;
    private boolean cancelable = true;
    private int gravity = Gravity.START;

    public View getContentView() {
        return contentView;
    }

    public void setItems(CharSequence[] items) {
        this.charItems = items;
    }

    public void setItemsWithSelection(String[] items, int checkedItem) {
        this.items = items;
        this.selectedIndex = checkedItem;
    }

    public void setNegativeText(int negativeTextRes) {
        // Resolved at call time with the application context. Button text stays null, and the
        // button is not added, unless a setter runs.
        this.negativeText = FlipboardManager.getInstance().getAppContext().getString(negativeTextRes);
    }

    public void setNeutralText(int neutralTextRes) {
        this.neutralText = FlipboardManager.getInstance().getAppContext().getString(neutralTextRes);
    }

    public void setPositiveText(int positiveTextRes) {
        this.positiveText = FlipboardManager.getInstance().getAppContext().getString(positiveTextRes);
    }

    public void setTitleRes(int titleRes) {
        this.title = FlipboardManager.getInstance().getAppContext().getString(titleRes);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(getActivity());
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setGravity(gravity);
        if (message != null) {
            builder.setMessage(message);
        }
        // The factory is called on every build, and its result replaces any view set earlier.
        if (contentViewFactory != null) {
            setContentView(contentViewFactory.createView(getActivity()));
        }
        // A custom layout resource wins over contentView. In that case getContentView still
        // returns the stored view, not the inflated one.
        if (customLayoutRes > 0) {
            builder.setCustomLayout(customLayoutRes);
        } else if (contentView != null) {
            builder.setView(contentView);
        }
        builder.setCancelable2(cancelable);
        // Both item lists pass through the library's items call. If setItemsWithSelection and
        // setItems are both used, the charItems array set after this replaces `items`.
        if (items != null) {
            builder.setSingleChoiceItems(items, selectedIndex, new ItemSelectionForwarder(this));
        }
        if (adapter != null) {
            builder.setAdapter(adapter);
        }
        if (charItems != null) {
            builder.setItems(charItems, new ButtonClickForwarder(this));
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new PositiveClickForwarder(this));
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, new NeutralClickForwarder(this));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new NegativeClickForwarder(this));
        }
        Dialog result = builder.create();
        // Applied to the built dialog, because the builder has no option for it.
        result.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return result;
    }

    public void setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass call so the retained fragment does not hold the destroyed
        // view; a factory creates a new one on the next build.
        contentView = null;
        super.onDestroyView();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * A listener whose button callbacks get the list dialog itself; each returns whether it handled the click.
     */
    public abstract static class Listener extends BaseDialogListener {
        public boolean onDialogPositiveButtonClick(ListDialogFragment dialog) {
            return false;
        }

        public boolean onDialogNegativeButtonClick(ListDialogFragment dialog) {
            return false;
        }

        @Override
        public void onPositiveClick(android.support.v4.app.DialogFragment fragment) {
            onDialogPositiveButtonClick((ListDialogFragment) fragment);
        }

        @Override
        public void onNegativeClick(android.support.v4.app.DialogFragment fragment) {
            onDialogNegativeButtonClick((ListDialogFragment) fragment);
        }
    }

    /**
     * Called with the activity each time onCreateDialog runs.
     */
    public interface ContentViewFactory {
        View createView(Context context);
    }

    public void setContentViewFactory(ContentViewFactory contentViewFactory) {
        this.contentViewFactory = contentViewFactory;
    }

    protected void setContentView(View contentView) {
        this.contentView = contentView;
    }
}
