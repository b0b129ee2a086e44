/*
 * Handles a tap on a content-drawer tile by launching the configured section from the adapter's
 * activity, with the source "content_drawer", the same way on every tap.
 */
package flipboard.gui;

import android.view.View;

import flipboard.gui.section.SectionLauncher;
import flipboard.model.ConfigSection;

/** Opens the section of a drawer brick's first tile. */
class TraceLog implements View.OnClickListener {
    final ContentDrawerAdapter adapter;
    final ConfigSection section;

    TraceLog(ContentDrawerAdapter adapter, ConfigSection section) {
        this.adapter = adapter;
        this.section = section;
    }

    @Override
    public void onClick(View v) {
        SectionLauncher.fromDrawerItem(section).launch(adapter.activity, "content_drawer");
    }
}
