/*
 * Receives the result of an authorize request. Only when the result reports failure does it show
 * an alert with the scan-code-failed title and an OK button that just closes it; a success does
 * nothing.
 */
package flipboard.activities;

import android.content.Context;

import app.resources.R;
import flipboard.gui.dialog.FLAlertDialog;
import flipboard.model.FlapObjectResult;
import io.reactivex.functions.Consumer;

class AuthorizeResultSubscriber implements Consumer<FlapObjectResult> {
    final Context context;

    AuthorizeResultSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void accept(FlapObjectResult result) {
        if (!result.success) {
            FLAlertDialog.Builder builder = new FLAlertDialog.Builder(context);
            builder.setTitle(R.string.scan_code_failed_title);
            builder.setPositiveButton(R.string.ok_button, null);
            builder.show();
        }
    }
}
