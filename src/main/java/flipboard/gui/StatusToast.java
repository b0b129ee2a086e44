/*
 * Custom toast whose view is a frame holding an inflated layout with an icon and a text view.
 * Callers either use instance methods that set the icon and text before showing, or the static
 * helpers, which ignore a null activity and post a runnable to the main thread. Those runnables
 * then reach the activity's toast helper. An icon id of 0 means no icon throughout.
 */
package flipboard.gui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.resources.R;
import app.util.DisplayUtils;
import flipboard.activities.FlipboardActivity;
import flipboard.service.FlipboardManager;

public class StatusToast extends Toast {
    /**
     * Root view passed to setView. It is hidden by hideToast and shown again by show.
     */
    private final ViewGroup frame;
    private final ImageView iconView;
    private final TextView textView;

    public StatusToast(Context context) {
        // A null text leaves the text view empty.
        this(context, null);
    }

    public StatusToast(Context context, String text) {
        // Icon id 0 starts the toast without an icon.
        this(context, 0, text);
    }

    private StatusToast(Context context, int iconId, String text) {
        super(context);

        frame = new FrameLayout(context);
        View.inflate(context, R.layout.toast_layout, frame);
        // A custom view is installed, so Toast.setText would fail on the default path. The setText
        // overrides below write to the inner view instead.
        setView(frame);

        iconView = (ImageView) frame.findViewById(R.id.image);
        // Either view may be null if the layout lacks the id. setIcon and setText check for that.
        textView = (TextView) frame.findViewById(R.id.text);

        setIcon(iconId);
        setText(text);
        // Vertically centred with no offset.
        setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    }

    public static void showMessage(FlipboardActivity activity, String message) {
        if (activity != null) {
            // Posting to the main thread makes these helpers callable from any thread.
            FlipboardManager.getInstance().postOnMainThread(new ShowMessageRunnable(activity, message));
        }
    }

    public static void showProgressMessage(FlipboardActivity activity, String message) {
        if (activity != null) {
            FlipboardManager.getInstance().postOnMainThread(new ShowProgressRunnable(activity, message));
        }
    }

    public static void showInfoMessage(final FlipboardActivity activity, final String message) {
        if (activity != null) {
            FlipboardManager.getInstance().postOnMainThread(new ShowInfoRunnable(activity, message));
        }
    }

    public void showProgress(String message) {
        showWithIcon(R.drawable.progress_check, message);
    }

    /**
     * Icon and text are set before show, so the toast never appears with stale content.
     */
    public void showWithIcon(int iconId, String message) {
        setIcon(iconId);
        setText(message);
        show();
    }

    public void showFailure(String message) {
        showWithIcon(R.drawable.progress_fail, message);
    }

    /** Shows the message without an icon. */
    public void show(String message) {
        showWithIcon(0, message);
    }

    /** Same as {@link #show(String)}. */
    public void showToast(String message) {
        show(message);
    }

    /** Same as {@link #showFailure(String)}. */
    public void showError(String message) {
        showFailure(message);
    }

    public void hideToast() {
        // Only the content is hidden and cleared. The toast is not cancelled here, and the next
        // show() makes the frame visible again.
        frame.setVisibility(View.GONE);
        setIcon(0);
        setText(null);
    }

    @Override
    public void show() {
        super.show();
        // This undoes a previous hideToast. Without it, a reused toast would display an empty
        // frame.
        frame.setVisibility(View.VISIBLE);
    }

    private void setIcon(int iconId) {
        if (iconView != null) {
            // Zero hides the icon, which also removes its space from the layout.
            if (iconId != 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(iconId);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setText(int resId) {
        // Skipped when the layout has no text view.
        if (textView != null) {
            DisplayUtils.setText(textView, resId);
        }
    }

    @Override
    public void setText(CharSequence s) {
        if (textView != null) {
            DisplayUtils.setText(textView, s);
        }
    }
}
