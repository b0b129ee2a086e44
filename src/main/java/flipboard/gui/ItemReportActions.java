/*
 * Launches the section attached to a dual brick's child brick when clicked, from the drawer
 * adapter's activity, with "content_drawer" as the source.
 */
package flipboard.gui;

import android.view.View;

import flipboard.gui.section.SectionLauncher;
import flipboard.model.DualBrick;

/** Opens the section of a dual brick's second tile. */
class ItemReportActions implements View.OnClickListener {
    final ContentDrawerAdapter adapter;
    final DualBrick brick;

    ItemReportActions(ContentDrawerAdapter adapter, DualBrick brick) {
        this.adapter = adapter;
        this.brick = brick;
    }

    @Override
    public void onClick(View v) {
        // A child brick without a section makes the click do nothing.
        if (brick.childBrick.section != null) {
            SectionLauncher.fromDrawerItem(brick.childBrick.section).launch(adapter.activity, "content_drawer");
        }
    }
}
