/*
 * Opens the tapped brick's section from the content drawer. It builds a launcher from the section
 * and launches it with the adapter's context, the string spotlight and 1.
 */
package flipboard.gui;

import android.view.View;

import flipboard.model.ConfigSection;
import flipboard.gui.section.SectionLauncher;

class SpotlightClickListener implements View.OnClickListener {
    final BrickPagerAdapter adapter;
    final ConfigSection section;

    SpotlightClickListener(BrickPagerAdapter adapter, ConfigSection section) {
        this.adapter = adapter;
        this.section = section;
    }

    @Override
    public void onClick(View v) {
        SectionLauncher.fromDrawerItem(this.section)
                .launch(this.adapter.context, "spotlight", 1);
    }
}
