/*
 * Groups the configured service lists and exposes them as the drawer children of a single entry,
 * computed once and then cached in the inherited children field.
 */
package flipboard.model;

import java.util.ArrayList;
import java.util.List;

public class ConfigServices extends ContentDrawerListItemBase {
    public List<ConfigService> readLaterServices;
    public List<ConfigService> services;


    @Override
    public int getItemType() {
        return ContentDrawerListItem.ITEM_TYPE_CONFIG_SERVICES;
    }

    /**
     * The first call builds the list and stores it in children; later calls return that same list,
     * so changes to services made afterwards are not reflected. If services is null on the first
     * call, an empty list is cached and returned from then on.
     */
    @Override
    public List<ContentDrawerListItem> getChildren() {
        if (children != null) {
            return children;
        }
        children = new ArrayList<>();

        if (services == null) {
            return children;
        }
        children = new ArrayList<>();

        // googleplus is hidden from the content drawer
        for (ConfigService service : services) {
            // Filters on service.id, so every entry in services is expected to have a non-null id;
            // readLaterServices never appears among the children.
            if (!service.id.equals("googleplus")) {
                children.add(service);
            }
        }

        return children;
    }
}
