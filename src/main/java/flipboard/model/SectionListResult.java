/*
 * Section list response whose items are flattened for display: each section flagged showInline is
 * replaced by a header, followed by that section's children.
 */
package flipboard.model;

import java.util.ArrayList;
import java.util.List;

public class SectionListResult extends FlapObjectResult {

    public List<SectionListItem> results;
    public String pageKey;
    public List<SectionListItem> items;

    public static List<ContentDrawerListItem> addInlineChildren(List<SectionListItem> originalChildren){

        // A null input yields an empty list, never null.
        List<ContentDrawerListItem> actualChildren = new ArrayList<>(originalChildren != null ? originalChildren.size() : 0);
        if (originalChildren != null) {
            for (ContentDrawerListItem item : originalChildren) {
                // Example: [A (showInline, children x, y), B] becomes [header "A", x, y, B]. A
                // null title becomes the text "null" through String.valueOf. Children are added as
                // getChildren returns them.
                if (item instanceof SectionListItem && ((SectionListItem) item).showInline) {
                    actualChildren.add(new ContentDrawerListItemHeader(String.valueOf(item.getTitle()), null));
                    if (item.getChildren() != null) {
                        actualChildren.addAll(item.getChildren());
                    }
                } else {
                    actualChildren.add(item);
                }
            }
        }
        return actualChildren;
    }

    public List<ContentDrawerListItem> getItems() {
        // results takes precedence, and items is used only when results is null. A new list is
        // built on every call.
        return addInlineChildren(results != null ? results : items);
    }

}
