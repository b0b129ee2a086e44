/*
 * Handles a tap on the third column of a triple brick in the content drawer by launching that
 * column's section from the adapter's activity, with the source "content_drawer".
 */
package flipboard.gui;

import android.view.View;

import flipboard.gui.section.SectionLauncher;
import flipboard.model.TripleBrick;

/** Opens the section of a triple brick's third column. */
class ThirdColumnClickListener implements View.OnClickListener {
    final ContentDrawerAdapter adapter;
    final TripleBrick brick;

    ThirdColumnClickListener(ContentDrawerAdapter adapter, TripleBrick brick) {
        this.adapter = adapter;
        this.brick = brick;
    }

    @Override
    public void onClick(View v) {
        // A column without a section makes the tap do nothing.
        if (brick.thirdColumn.section != null) {
            SectionLauncher.fromDrawerItem(brick.thirdColumn.section).launch(adapter.activity, "content_drawer");
        }
    }
}
