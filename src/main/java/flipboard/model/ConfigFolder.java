package flipboard.model;

import java.util.ArrayList;
import java.util.List;

public class ConfigFolder extends ContentDrawerListItemBase {
    public static final String GROUP_ID_NEW = "new";
    public static final String GROUP_ID_EXPLORE_SPOTLIGHT = "exploreSpotlight";
    public static final String GROUP_ID_FEATURED = "featured";
    public static final String GROUP_ID_FAVORITES = "_favorites_";
    public static final String GROUP_ID_SIMPLIFIED_UI = "simplifiedui";

    public List<ConfigSection> sections;
    public String groupid;            // group identifier for special folders (e.g. 'featured', 'new')
    public String remoteid;

    public String categoryTitle;

    @Override
    public List<ContentDrawerListItem> getChildren() {
        // children are lazily built from our sections.
        if (children == null) {
            children = new ArrayList<>();
            if (sections != null) {
                children.addAll(sections);
            }
        }
        return children;
    }

    /**
     * Identifies a special group, such as the GROUP_ID constants
     */
    public @interface GroupId {}
    public boolean isGroup(@GroupId String id) {
        return groupid != null && groupid.equals(id);
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
