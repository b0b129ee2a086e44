/*
 * Launches the section bound to a drawer row when the row is clicked, starting it from the drawer
 * adapter's activity with "content_drawer" as the launch source.
 */
package flipboard.gui;

import android.view.View;

import flipboard.gui.section.SectionLauncher;
import flipboard.service.Section;

/** Opens the section of a drawer row. */
class SectionClickListener implements View.OnClickListener {
    final ContentDrawerAdapter adapter;
    final Section section;

    SectionClickListener(ContentDrawerAdapter adapter, Section section) {
        this.adapter = adapter;
        this.section = section;
    }

    @Override
    public void onClick(View v) {
        SectionLauncher.from(section).launch(adapter.activity, "content_drawer");
    }
}
