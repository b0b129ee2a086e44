/*
 * Sets or clears the template forced on sections, from the row tapped in a dialog that lists "Not
 * forced" followed by the available templates.
 */
package flipboard.activities;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import flipboard.model.SectionPageTemplate;
import flipboard.service.FlipboardManager;

/** Forces the template picked (the first row, "Not forced", lets the layout choose again). */
class ForcedTemplateListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment owner;

    ForcedTemplateListener(SettingsSectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any non-positive which clears the forced template. Otherwise row 3, for example, maps to
        // templates[2], and a row past the end of the list also clears it.
        if (which <= 0) {
            SettingsSectionFragment.forcedSectionTemplate = null;
        } else {
            List<SectionPageTemplate> templates = new ArrayList<>();
            for (SectionPageTemplate template : FlipboardManager.getInstance().getAvailableTemplates()) {
                templates.add(template);
            }
            SettingsSectionFragment.forcedSectionTemplate = which - 1 < templates.size() ? templates.get(which - 1) : null;
        }
        dialog.dismiss();
    }
}
