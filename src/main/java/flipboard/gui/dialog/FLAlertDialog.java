/*
 * MaterialDialog subclass with an AlertDialog-style Builder that fills in a Params object. Params
 * is the library's builder plus three stored button listeners. Builder presets the app typefaces
 * and link_blue button colors, and its setters map AlertDialog-style calls onto the library's
 * options. Params.build installs a ButtonCallback when any listener is set, so button presses
 * reach those listeners. alignmentForGravity turns Android Gravity values into the library's enum,
 * and onCreate clears window flags so a text field can get the keyboard.
 */
package flipboard.gui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import app.resources.ColorResources;

import android.support.v4.content.ContextCompat;

import flipboard.service.FlipboardManager;

/**
 * A dialog showing a title, a message, up to three buttons,
 * a list of items or a custom view.
 * <p>
 * Callbacks are notified when items or buttons are clicked.
 */
public class FLAlertDialog extends com.afollestad.materialdialogs.MaterialDialog {
    /**
     * Protected, so instances come from Params.build.
     */
    protected FLAlertDialog(Params builder) {
        super(builder);
    }

    /**
     * Builder for {@link FLAlertDialog} with the app's fonts and button colors preset.
     */
    public static class Builder {
        private final Params params;
        /**
         * Used to resolve string, array, color and layout resources in the overloads below.
         */
        private final Context context;

        public Builder(Context context) {
            // Init the params
            this.params = new Params(context);
            this.context = context;
            // Applies the typefaces and link_blue to all three buttons. This includes the neutral
            // button, which the Params constructor leaves unset.
            params.typeface(FlipboardManager.getInstance().getMediumTypeface(), FlipboardManager.getInstance().getNormalTypeface());
            params.positiveColorRes(ColorResources.link_blue);
            params.negativeColorRes(ColorResources.link_blue);
            params.neutralColorRes(ColorResources.link_blue);
        }

        public Builder setAdapter(RecyclerView.Adapter adapater) {
            // The second library argument is passed as null.
            params.adapter(adapater, null);
            return this;
        }

        public Builder setMessage(int message) {
            this.params.content(message);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.params.content(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.params.title(title);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.params.title(title);
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.params.icon(icon);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.params.cancelListener(onCancelListener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.params.dismissListener(onDismissListener);
            return this;
        }

        /**
         * Passed straight to the library's cancelable flag; ListDialogFragment feeds it from its
         * cancelable field.
         */
        public Builder setCancelable2(boolean cancelable) {
            this.params.cancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            // Resolves the text with the builder's context and delegates to the CharSequence
            // overload; the other two int overloads do the same.
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            this.params.positiveText(text);
            // The listener is kept on Params rather than given to the library; build decides from
            // it whether ButtonCallback is installed. A null listener still shows the button.
            this.params.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            this.params.negativeText(text);
            this.params.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, final DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getString(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            this.params.neutralText(text);
            this.params.neutralListener = listener;
            return this;
        }

        public Builder setView(View view) {
            // Only views that do not scroll on their own are wrapped. For example, a LinearLayout
            // is wrapped, while a ScrollView, ListView (an AdapterView) or WebView is not, which
            // avoids nesting scroll containers.
            boolean wrapInScrollView = !(view instanceof ScrollView)
                    && !(view instanceof AdapterView)
                    && !(view instanceof WebView);
            this.params.customView(view, wrapInScrollView);
            return this;
        }

        /**
         * This overload takes a resource array and builds a single-choice list with checkedItem
         * marked. The CharSequence[] overload instead builds a plain list.
         */
        public Builder setItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            CharSequence[] items = context.getResources().getTextArray(itemsId);
            return setSingleChoiceItems(items, checkedItem, listener);
        }

        public Builder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
            // Plain list: each tap goes through DialogItemCallback with the item position.
            this.params.items(items);
            this.params.itemsCallback(new DialogItemCallback(this, listener));
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, final DialogInterface.OnClickListener listener) {
            this.params.items(items);
            // Makes the library call the single-choice callback on every tap, instead of only when
            // the positive button is pressed.
            this.params.alwaysCallSingleChoiceCallback();
            this.params.itemsCallbackSingleChoice(checkedItem, new DialogItemLongCallback(this, listener));
            return this;
        }

        public Builder setCustomLayout(int layoutRes) {
            // Inflated with no parent, so the root's layout attributes are not resolved against a
            // container.
            final View inflatedView = View.inflate(context, layoutRes, null);
            return setView(inflatedView);
        }

        public Builder setButtonColorRes(int which, int colorRes){
            // Resolves the color resource with the builder's context before delegating.
            return this.setButtonColor(which, ContextCompat.getColor(context ,colorRes));
        }

        /**
         * `which` must be one of the DialogInterface BUTTON_ constants; any other value throws
         * RuntimeException.
         */
        public Builder setButtonColor(int which, int color) {
            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL:
                    params.neutralColor(color);
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    params.positiveColor(color);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    params.negativeColor(color);
                    break;
                default:
                    throw new RuntimeException("Invalid button");
            }
            return this;
        }

        public Builder setGravity(int gravity) {
            // Converted through alignmentForGravity, so unsupported values fall back to START.
            this.params.contentGravity(alignmentForGravity(gravity));
            return this;
        }

        public FLAlertDialog create() {
            // Builds without showing; show() below builds and shows in one step.
            return params.build();
        }

        public FLAlertDialog show() {
            FLAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }

    /**
     * Only exact matches count. Gravity.LEFT is not equal to Gravity.START and Gravity.RIGHT is
     * not equal to Gravity.END, so both log an error and map to START, not END. A combined value
     * such as CENTER_HORIZONTAL | TOP also falls through to START.
     */
    static com.afollestad.materialdialogs.GravityEnum alignmentForGravity(int gravity) {
        switch (gravity) {
            case Gravity.START:
                return com.afollestad.materialdialogs.GravityEnum.START;
            case Gravity.END:
                return com.afollestad.materialdialogs.GravityEnum.END;
            case Gravity.CENTER_HORIZONTAL:
            case Gravity.CENTER:
                return com.afollestad.materialdialogs.GravityEnum.CENTER;
            default:
                Log.e("FLAlertDialog", "Invalid gravity param");
                return com.afollestad.materialdialogs.GravityEnum.START;
        }
    }

    // Builder that also holds the button listeners
    static class Params extends com.afollestad.materialdialogs.MaterialDialog.Builder {
        /**
         * These stay null until a Builder button setter stores them; build and ButtonCallback read
         * them.
         */
        DialogInterface.OnClickListener positiveListener = null;
        DialogInterface.OnClickListener negativeListener = null;
        DialogInterface.OnClickListener neutralListener = null;

        public Params(Context context) {
            super(context);
            // The neutral color is not set here; Builder's constructor adds it.
            typeface(FlipboardManager.getInstance().getMediumTypeface(), FlipboardManager.getInstance().getNormalTypeface());
            positiveColor(ContextCompat.getColor(context, ColorResources.link_blue));
            negativeColor(ContextCompat.getColor(context, ColorResources.link_blue));
        }

        public FLAlertDialog build() {
            // With no listener at all, no callback is installed and the library's own button
            // handling applies.
            if (positiveListener != null || negativeListener != null || neutralListener != null) {
                callback(new flipboard.gui.dialog.ButtonCallback(this));
            }
            return new FLAlertDialog(this);
        }

        boolean isAutoDismiss() {
            // Exposes the library's protected autoDismiss field to ButtonCallback in this package.
            return autoDismiss;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the dialog take focus so the soft keyboard can show
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
