/*
 * ListDialogFragment whose content is an inflated layout holding one FLEditText. The setters only
 * store settings, and onCreateDialog applies them to the field after the parent has built the
 * dialog. An int setting of -1 means unset and leaves the widget default. getEditText returns the
 * field only between onCreateDialog and onDestroyView, and returns null outside that window.
 */
package flipboard.gui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rengwuxian.materialedittext.validation.METValidator;

import app.resources.LayoutResources;
import app.resources.ViewIds;

import flipboard.gui.FLEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog containing a single edit text field.
 */
public class EditTextDialog extends ListDialogFragment {
    private FLEditText editText = null;

    /**
     * -1 is the unset marker for this field, for maxCharacters and for maxLines.
     */
    private int inputType = -1;
    private int maxCharacters = -1;
    private boolean singleLine = false;
    private CharSequence text = null;
    private CharSequence hint = null;
    /**
     * Validators accumulate across calls. Because the fragment is retained, every stored validator
     * is added again to the new field each time the dialog is rebuilt.
     */
    private List<METValidator> validators = new ArrayList<>();
    private int maxLines = -1;

    public FLEditText getEditText() {
        return editText;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public void setMaxCharacters(int maxCharacters) {
        this.maxCharacters = maxCharacters;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), LayoutResources.basic_edittext_dialog, null);
        editText = (FLEditText) view.findViewById(ViewIds.edit_text);
        // This must come before super.onCreateDialog, because the parent reads contentView when it
        // builds the dialog.
        setContentView(view);
        FLAlertDialog dialog = (FLAlertDialog) super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // Asks for the soft keyboard to be visible when the dialog window appears.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // setRawInputType changes the input type without replacing the field's key listener or
        // transformation method.
        if (inputType != -1)
            editText.setRawInputType(inputType);

        if (maxCharacters != -1)
            editText.setMaxCharacters(maxCharacters);

        // Always applied, so the default false explicitly turns off single-line mode.
        editText.setSingleLine(singleLine);
        if (hint != null)
            editText.setHint(hint);

        if (text != null) {
            editText.setText(text);
            // Puts the caret after the prefilled text; for "abc" the selection index is 3.
            editText.setSelection(text.length());
        }

        if (!validators.isEmpty()) {
            for (METValidator validator : validators) {
                editText.addValidator(validator);
            }
        }

        if (maxLines != -1) {
            editText.setMaxLines(maxLines);
        }
        return dialog;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the destroyed view, because the retained fragment outlives it.
        editText = null;
    }

    public void addValidator(METValidator validator) {
        validators.add(validator);
    }

}
