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
public class FLAlertDialog extends c.a.a.l {
    protected FLAlertDialog(Params builder) {
        super(builder);
    }

    /**
     * Builder for {@link FLAlertDialog} with the app's fonts and button colors preset.
     */
    public static class Builder {
        private final Params params;
        private final Context context;

        public Builder(Context context) {
            // Init the params
            this.params = new Params(context);
            this.context = context;
            params.a(FlipboardManager.getInstance().getMediumTypeface(), FlipboardManager.getInstance().getNormalTypeface());
            params.g(ColorResources.link_blue);
            params.c(ColorResources.link_blue);
            params.e(ColorResources.link_blue);
        }

        public Builder setAdapter(RecyclerView.Adapter adapater) {
            params.a(adapater, null);
            return this;
        }

        public Builder setMessage(int message) {
            this.params.a(message);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.params.a(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.params.h(title);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.params.e(title);
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.params.a(icon);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.params.a(onCancelListener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.params.a(onDismissListener);
            return this;
        }

        public Builder setCancelable2(boolean cancelable) {
            this.params.a(cancelable);
            return this;
        }

        public Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            this.params.d(text);
            this.params.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            this.params.b(text);
            this.params.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, final DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getString(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            this.params.c(text);
            this.params.neutralListener = listener;
            return this;
        }

        public Builder setView(View view) {
            boolean wrapInScrollView = !(view instanceof ScrollView)
                    && !(view instanceof AdapterView)
                    && !(view instanceof WebView);
            this.params.a(view, wrapInScrollView);
            return this;
        }

        public Builder setItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            CharSequence[] items = context.getResources().getTextArray(itemsId);
            return setSingleChoiceItems(items, checkedItem, listener);
        }

        public Builder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
            this.params.a(items);
            this.params.a(new DialogItemCallback(this, listener));
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, final DialogInterface.OnClickListener listener) {
            this.params.a(items);
            this.params.a();
            this.params.a(checkedItem, new DialogItemLongCallback(this, listener));
            return this;
        }

        public Builder setCustomLayout(int layoutRes) {
            final View inflatedView = View.inflate(context, layoutRes, null);
            return setView(inflatedView);
        }

        public Builder setButtonColorRes(int which, int colorRes){
            return this.setButtonColor(which, ContextCompat.a(context ,colorRes));
        }

        public Builder setButtonColor(int which, int color) {
            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL:
                    params.d(color);
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    params.f(color);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    params.b(color);
                    break;
                default:
                    throw new RuntimeException("Invalid button");
            }
            return this;
        }

        public Builder setGravity(int gravity) {
            this.params.a(alignmentForGravity(gravity));
            return this;
        }

        public FLAlertDialog create() {
            return params.build();
        }

        public FLAlertDialog show() {
            FLAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }

    static c.a.a.g_2 alignmentForGravity(int gravity) {
        switch (gravity) {
            case Gravity.START:
                return c.a.a.g_2.START;
            case Gravity.END:
                return c.a.a.g_2.END;
            case Gravity.CENTER_HORIZONTAL:
            case Gravity.CENTER:
                return c.a.a.g_2.CENTER;
            default:
                Log.e("FLAlertDialog", "Invalid gravity param");
                return c.a.a.g_2.START;
        }
    }

    // Builder that also holds the button listeners
    static class Params extends c.a.a.l.a_2 {
        DialogInterface.OnClickListener positiveListener = null;
        DialogInterface.OnClickListener negativeListener = null;
        DialogInterface.OnClickListener neutralListener = null;

        public Params(Context context) {
            super(context);
            a(FlipboardManager.getInstance().getMediumTypeface(), FlipboardManager.getInstance().getNormalTypeface());
            f(ContextCompat.a(context, ColorResources.link_blue));
            b(ContextCompat.a(context, ColorResources.link_blue));
        }

        public FLAlertDialog build() {
            if (positiveListener != null || negativeListener != null || neutralListener != null) {
                a(new ButtonCallback(this));
            }
            return new FLAlertDialog(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Lets the dialog take focus so the soft keyboard can show
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
