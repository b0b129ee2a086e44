/*
 * Configures a brick image tile, with URLs in three sizes, dimensions, display flags, a per-row
 * count and the section it opens.
 */
package flipboard.model;

import json.store.JsonBean;

public class ConfigBrick extends JsonBean {
    public String largeURL;
    public String mediumURL;
    public String smallURL;


    @Deprecated
    public String imageURL;

    public int width;
    public int height;
    public boolean showTitle;
    public boolean showAuthor;

    public boolean showAddButton;

    public int perRow;
    public ConfigSection section;

    public boolean isDualBrick() { return false; }
    public boolean isTripleBrick() { return false; }

    /**
     * Returns the first non-null URL in the order large, medium, small, then the deprecated
     * imageURL. With only smallURL set, smallURL is returned; with none set, the result is null.
     */
    public String getImageURL() {
        if (largeURL != null) {
            return largeURL;
        } else if (mediumURL != null) {
            return mediumURL;
        } else if (smallURL != null) {
            return smallURL;
        } else if (imageURL != null) {
            return imageURL;
        } else {
            return null;
        }
    }
}
