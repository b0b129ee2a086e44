/*
 * A ListPreference with the app's typeface and two-line titles whose choice dialog is built with
 * FLAlertDialog instead of the framework dialog. The dialog pre-checks the current value and hands
 * selections to ListEntryClickListener, which stores them.
 */
package flipboard.gui.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import flipboard.gui.dialog.FLAlertDialog;
import flipboard.service.FlipboardManager;

import java.util.Arrays;

public class FLListPreference extends ListPreference {
    private final Context context;

    public FLListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FLListPreference(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = (TextView) view.findViewById(android.R.id.title);
        title.setTypeface(FlipboardManager.getInstance().getNormalTypeface());
        title.setSingleLine(false);
        title.setMaxLines(2);
        ((TextView) view.findViewById(android.R.id.summary)).setTypeface(FlipboardManager.getInstance().getNormalTypeface());
    }

    @Override
    protected void showDialog(Bundle state) {
        String prefValue = getValue();
        CharSequence[] entryValues = getEntryValues();
        // -1 checks no item; it stays -1 when there are no entry values or the current value is
        // not among them. With values "a", "b", "c" and value "b", indexOf gives 1.
        int initialIndex = -1;
        if (entryValues != null) {
            initialIndex = Arrays.asList(entryValues).indexOf(prefValue);
        }
        FLAlertDialog.Builder builder = new FLAlertDialog.Builder(this.context);
        builder.setTitle(getTitle());
        builder.setIcon(getDialogIcon());
        // The listener gets the entry values, not the displayed entries, so it stores values.
        builder.setSingleChoiceItems(getEntries(), initialIndex, new ListEntryClickListener(this, entryValues));
        View contentView = onCreateDialogView();
        // A custom dialog view replaces the message; the message is used only when
        // onCreateDialogView returns null.
        if (contentView != null) {
            onBindDialogView(contentView);
            builder.setView(contentView);
        } else {
            builder.setMessage(getDialogMessage());
        }
        builder.show();
    }
}
