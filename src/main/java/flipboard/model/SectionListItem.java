/*
 * Drawer section node that may hold child sections. The FeedItem constructor copies title, remote
 * id and page key and converts the child FeedItems recursively. Otherwise getChildren builds the
 * children lazily from the JSON items list through SectionListResult.addInlineChildren. A page key
 * alone makes the node a folder.
 */
package flipboard.model;

import java.util.ArrayList;
import java.util.List;

public class SectionListItem extends ContentDrawerListItemSection {
    public String type;

    public boolean disabled;

    public boolean imageURLHiddenInList;

    public List<SectionListItem> items;

    public String pageKey;

    public boolean _default;

    public boolean showInline;

    public SectionListItem() {

    }

    public SectionListItem(FeedItem feedItem) {
        this();
        this.title = feedItem.getTitle();
        this.remoteid = feedItem.getRemoteid();
        this.pageKey = feedItem.getPageKey();
        List<FeedItem> fChildren = feedItem.getItems();
        if (fChildren != null) {
            children = new ArrayList<>(fChildren.size());
            // The recursion walks the whole FeedItem tree depth-first, producing one
            // SectionListItem per node.
            for (int i = 0, n = fChildren.size(); i < n; ++i) {
                children.add(new SectionListItem(fChildren.get(i)));
            }
        }
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public boolean hideImageURL() {
        return imageURLHiddenInList;
    }

    @Override
    public List<ContentDrawerListItem> getChildren() {
        // The list is built once and cached, so later changes to items are not reflected. When
        // neither children nor items is set, the result is null.
        if (children == null && items != null) {
            children = SectionListResult.addInlineChildren(items);
        }
        return children;
    }

    @Override
    public boolean isFolder() {
        // A non-null pageKey marks a folder even when no children are loaded.
        return super.isFolder() || pageKey != null;
    }

    @Override
    public int getItemType() {
        return 8;
    }
}
