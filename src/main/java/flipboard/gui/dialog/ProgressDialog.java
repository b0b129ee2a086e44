/*
 * Cancelable spinner dialog with a message, an optional dismiss button, and window placement
 * applied on show. show() hands a runnable to FlipboardManager.runOnMainThread; inside it, the
 * real Dialog.show runs first and then the window attributes are adjusted. By default the dialog
 * is lifted by a quarter of the display height, while subclasses can preset yPosition, xPosition
 * or gravity to take over placement. Errors from showing into a window that is no longer usable
 * are logged and not rethrown.
 */
package flipboard.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.R;
import app.util.ColorUtils;

import flipboard.service.FlipboardManager;
import flipboard.util.Logger;

public class ProgressDialog extends Dialog {

    private final TextView messageView;
   private final ImageButton dismissButton;

    /**
     * -1 marks each placement field as unset; a subclass assigns a real value before show() to
     * override the default.
     */
    protected int yPosition = -1;
    protected int xPosition = -1;
    protected int gravity = -1;

    public ProgressDialog(Activity activity, int messageResourceId) {
        this(activity, activity.getResources().getString(messageResourceId));
    }

    public ProgressDialog(Activity activity, String message) {
        super(activity, R.style.ProgressDialog);
        setContentView(R.layout.progress_layout);
        messageView = (TextView) findViewById(R.id.text);
        setMessage(message);
        dismissButton = (ImageButton) findViewById(R.id.dimiss_button);
        // The spinner is tinted white only on API 21 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((ProgressBar) findViewById(R.id.progress_bar)).getIndeterminateDrawable().setColorFilter(ColorUtils.createColorFilter(Color.WHITE));
        }
        setCancelable(true);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void show() {
        FlipboardManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    superShow();
                    WindowManager.LayoutParams layout = getWindow().getAttributes();
                    // don't set y if yPosition was set by a subclass.
                    if (yPosition == -1) {
                        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
                        // shift the dialog up by a quarter of the screen height.
                        layout.y = -wm.getDefaultDisplay().getHeight()/4;
                    }
                    if (xPosition != -1) layout.x = xPosition;
                    if (gravity != -1) layout.gravity = gravity;
                    getWindow().setAttributes(layout);
                } catch (IllegalStateException | WindowManager.BadTokenException e) {
                    Logger.MAIN.debugThrowable(e);
                }
            }
        });
    }

    /**
     * Gives the posted runnable access to Dialog#show().
     */
    private void superShow() {
        super.show();
    }

    public void showDismissButton() {
        dismissButton.setVisibility(View.VISIBLE);
        // Tapping the button calls cancel(), so any cancel listener fires just as it would for a
        // back press.
        dismissButton.setOnClickListener(new CancelClickListener(this));
    }
}
