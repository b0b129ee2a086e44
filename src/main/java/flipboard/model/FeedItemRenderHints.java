package flipboard.model;

import json.store.JsonBean;

/**
 * Bean holding layout hints for rendering a feed item, with a preferred style, a subtitle and a
 * header image.
 */
public class FeedItemRenderHints extends JsonBean {
    /**
     * These constants are the known values for preferredLayoutStyle.
     */
    public static final String PREFERRED_LAYOUT_STYLE_CAROUSEL = "carousel";
    public static final String PREFERRED_LAYOUT_STYLE_FOUR_UP_GRID = "fourUpGrid";
    public static final String PREFERRED_LAYOUT_STYLE_THREE_UP_COVER = "threeUpCover";

    public String preferredLayoutStyle;
    public String subtitle;
    public Image headerImage;
}
