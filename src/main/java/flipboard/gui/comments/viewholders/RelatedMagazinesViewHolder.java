/*
 * Holds the related magazines grid found in the item view and, on each bind, limits it to two rows
 * and hands it the given magazine list.
 */
package flipboard.gui.comments.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.R;

import flipboard.gui.StaticMagazineGrid;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.service.Section;

import java.util.List;

public class RelatedMagazinesViewHolder extends RecyclerView.ViewHolder {
    private StaticMagazineGrid grid;

    public RelatedMagazinesViewHolder(View itemView) {
        super(itemView);
        grid = (StaticMagazineGrid) itemView.findViewById(R.id.related_magazines_grid);
    }

    public void bind(List<Magazine> magazines, Section section, FeedItem sourceItem) {
        grid.setMaxRows(2);
        grid.setMagazines(magazines);
    }
}
