/*
 * Launches the section attached to a triple brick's second column when clicked, from the drawer
 * adapter's activity, with "content_drawer" as the source.
 */
package flipboard.gui;

import android.view.View;

import flipboard.gui.section.SectionLauncher;
import flipboard.model.TripleBrick;

/** Opens the section of a triple brick's second column. */
class SecondColumnClickListener implements View.OnClickListener {
    final ContentDrawerAdapter adapter;
    final TripleBrick brick;

    SecondColumnClickListener(ContentDrawerAdapter adapter, TripleBrick brick) {
        this.adapter = adapter;
        this.brick = brick;
    }

    @Override
    public void onClick(View v) {
        // A second column without a section leaves the click without effect.
        if (brick.secondColumn.section != null) {
            SectionLauncher.fromDrawerItem(brick.secondColumn.section).launch(adapter.activity, "content_drawer");
        }
    }
}
