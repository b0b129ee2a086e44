/*
 * Contract shared by section item views: binding a feed item with its section, action listeners by
 * index, a top offset, and access to the item and the view.
 */
package flipboard.gui.section.item;

import android.view.View;

import flipboard.model.FeedItem;
import flipboard.service.Section;

public interface SectionItem {

    public void setItem(Section section, FeedItem item);
    public void setActionClickListener(int index, View.OnClickListener listener);
    public boolean setTopOffset(int topOffset);
    public FeedItem getItem();
    public boolean hasActionBar();
    public View getView();

}
