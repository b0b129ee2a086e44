/*
 * Immutable row description that pairs a view-type code with a FeedItem for item rows only. The
 * constructor is private, so rows come from the four factories, each with its own fixed code and a
 * null label.
 */
package flipboard.gui.notifications;

import flipboard.model.FeedItem;

public class ListItemModel {

    public final int viewType;
    public final FeedItem item;
    public final String label;

    private ListItemModel(int viewType, FeedItem item, String label) {
        this.viewType = viewType;
        this.item = item;
        this.label = label;
    }

    public static ListItemModel forItem(FeedItem item) {
        return new ListItemModel(0, item, null);
    }

    public static ListItemModel forFooter() {
        return new ListItemModel(4, null, null);
    }

    public static ListItemModel forDivider() {
        return new ListItemModel(3, null, null);
    }

    public static ListItemModel forHeader() {
        return new ListItemModel(2, null, null);
    }

}
