/*
 * Click listener that opens the held magazine through ActivityNavigator, using the grid's context
 * and the string "social_card" as the last argument.
 */
package flipboard.gui;

import android.view.View;

import flipboard.model.Magazine;
import flipboard.util.ActivityNavigator;

class MagazineShareListener implements View.OnClickListener {
    final StaticMagazineGrid grid;
    final Magazine magazine;

    MagazineShareListener(StaticMagazineGrid grid, Magazine magazine) {
        this.grid = grid;
        this.magazine = magazine;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.openMagazine(grid.getContext(), magazine, "social_card");
    }
}
