/*
 * Header panel that shows a title, a message, an email field prefilled with the current user's
 * account email, and a confirm button. Inflation binds the children, wires the button through
 * ConfirmEmailClickListener to submitEmail, and logs a display usage event. submitEmail trims the
 * input, reports a blank value in an error dialog, and otherwise sends the email to the server off
 * the main thread, handing the result to ConfirmEmailSubmitCallback on the main thread. Dialogs
 * appear only after setActivity has supplied an activity.
 */
package flipboard.gui.section.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import app.resources.StringIds;
import app.resources.ViewIds;
import app.util.Utils;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLButton;
import flipboard.gui.FLEditText;
import flipboard.gui.FLTextView;
import flipboard.gui.FloaterLayout;
import flipboard.gui.dialog.ListDialogFragment;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;

public class ConfirmEmailHeaderView extends FloaterLayout {
    private FLTextView titleView;
    private FLTextView messageView;
    private FLEditText emailInput;
    FlipboardActivity activity;
    private FLButton confirmButton;

    public ConfirmEmailHeaderView(Context context) {
        super(context);
    }

    /**
     * Stores a preference flag for skipping the prompt delay, then signals a user change through
     * the manager.
     */
    public static void bypassConfirmEmailDelay() {
        FlipboardManager.getInstance().getPrefs().edit().putBoolean("pref_key_bypass_confirm_email_prompt_delay", true).apply();
        FlipboardManager.getInstance().notifyUserChanged();
    }

    /**
     * Shows the message in a dialog tagged error_dialog, titled with the upload-failed string;
     * with no activity set, nothing is shown.
     */
    void showError(String message) {
        if (activity != null) {
            ListDialogFragment d = new ListDialogFragment();
            d.setTitleRes(StringIds.compose_upload_failed_title);
            d.setMessage(message);
            d.setPositiveText(StringIds.ok_button);
            d.showForActivity(activity, "error_dialog");
        }
    }

    public void submitEmail() {
        // Trimming means an input of only spaces counts as blank and takes the error branch.
        String email = emailInput.getText().toString().trim();
        if (Utils.isBlank(email)) {
            showError(getResources().getString(StringIds.fl_account_reason_invalid_email));
        } else {
            // The request runs on the io scheduler; observeOn delivers the result on the main
            // thread, where the callback can show dialogs.
            FlipboardManager.getInstance().getFlapClient2().getClient().updateEmail(email)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ConfirmEmailSubmitCallback(this, email));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (FLTextView) findViewById(ViewIds.confirm_email_title);
        messageView = (FLTextView) findViewById(ViewIds.confirm_email_message);
        emailInput = (FLEditText) findViewById(ViewIds.confirm_email_user_email);
        confirmButton = (FLButton) findViewById(ViewIds.confirm_email_confirm_button);

        confirmButton.setOnClickListener(new ConfirmEmailClickListener(this));

        // Requires a current user with this account at inflation time; its email prefills the
        // input.
        String currentEmail = FlipboardManager.getInstance().getCurrentUser().getAccount("flipboard").getEmail();

        emailInput.setText(currentEmail);

        // Runs once per inflation, so one display event is logged per inflated header.
        UsageEvent ue = UsageEvent.create(UsageEvent.EventAction.display, UsageEvent.EventCategory.general);
        ue.set("type", "confirm_email");
        ue.submit();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Content height between top and bottom padding; the bottom row is laid out against it.
        final int height = b - t - getPaddingTop() - getPaddingBottom();

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int width = r - l;
        int layoutWidth = width - paddingRight;

        // The title's returned extent plus the top padding gives the message's top.
        int currentTop = layoutTop(titleView, paddingTop, paddingLeft, layoutWidth, Gravity.CENTER);
        layoutTop(messageView, currentTop + paddingTop, paddingLeft, layoutWidth, Gravity.CENTER);
        // The button is right-aligned and the input fills the space to its left, e.g. a layout
        // width of 700 and a button of 200 with margins put the split at 500.
        int currentLeft = layoutWidth - getWidthWithMargins(confirmButton);
        layoutBottom(confirmButton, height, currentLeft, layoutWidth, Gravity.CENTER);
        layoutBottom(emailInput, height, paddingLeft, currentLeft, Gravity.CENTER);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        measureChildWithMargins(messageView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        measureChildWithMargins(confirmButton, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int confirmButtonWidth = getWidthWithMargins(confirmButton);
        // The button's width is passed as used width, so the input is measured to fit beside it on
        // one row.
        measureChildWithMargins(emailInput, widthMeasureSpec, confirmButtonWidth, heightMeasureSpec, 0);

        // The input row is as tall as the taller of input and button, e.g. 48 and 56 give 56; with
        // a 60 title and 80 message the total is 196.
        int emailButtonContainerHeight = Math.max(getHeightWithMargins(emailInput), getHeightWithMargins(confirmButton));
        int height = getHeightWithMargins(titleView) + getHeightWithMargins(messageView) + emailButtonContainerHeight;
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize keeps the summed height unless the parent spec caps or fixes it; the width
        // always takes the full spec size.
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(w, height);
    }

    /**
     * Must be called before a submission for its error or success dialogs to appear.
     */
    public void setActivity(FlipboardActivity activity) {
        this.activity = activity;
    }

    public ConfirmEmailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfirmEmailHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
