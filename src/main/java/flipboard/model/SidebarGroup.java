/*
 * Sidebar group of feed items with optional render hints and metrics. getPageboxHints picks the
 * first hint whose type is one of the pagebox styles. samePage uses those hints to decide whether
 * two groups share a page, by comparing pageIndex. The items list is changed in place through
 * addItems and clearItems.
 */
package flipboard.model;

import json.store.JsonBean;

import app.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SidebarGroup extends JsonBean {

    private static final String USAGE_TYPE_MAGAZINE = "magazines";

    public String usageType; // eg, magazines
    public String groupId;
    public String title;
    public String description;
    public boolean showInline;
    /**
     * Starts empty with capacity ten, so addItems and clearItems work on a group built with the
     * constructor.
     */
    public List<FeedItem> items = new ArrayList<>(10);
    public List<RenderHints> renderHints;

    public List<Metric> metrics;
    public String impressionValue;

    public static String getPageboxNavFrom(String tabName) {
        // Example: "home" gives "pagebox_home", and null gives "pagebox_null".
        return "pagebox_" + tabName;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes show up in the group.
     */
    public List<FeedItem> getItems() {
        return items;
    }

    public void addItems(List<FeedItem> newItems) {
        items.addAll(newItems);
    }

    public void clearItems() {
        items.clear();
    }

    public boolean hasItems() {
        // Null and empty both count as having no items.
        return items != null && !items.isEmpty();
    }

    public boolean isMagazineUsageType() {
        return USAGE_TYPE_MAGAZINE.equals(usageType);
    }

    public RenderHints getPageboxHints() {
        // With no hints, or with none of a pagebox type, the result is null.
        if (renderHints == null) {
            return null;
        }

        for (RenderHints renderHint : renderHints) {
            String renderHintsType = renderHint.type;
            // Hints with a null type are skipped, because switching on a null string would throw.
            if (renderHintsType == null) {
                continue;
            }
            // Ten types qualify and the first match in list order wins, so a later pagebox hint is
            // ignored.
            switch (renderHintsType) {
                case RenderHints.PAGEBOX_LIST:
                case RenderHints.PAGEBOX_GRID:
                case RenderHints.PAGEBOX_SUGGESTED_FOLLOW_MAGAZINES:
                case RenderHints.PAGEBOX_SUGGESTED_FOLLOW_MAG_MAKERS:
                case RenderHints.PAGEBOX_EXPANDABLE:
                case RenderHints.PAGEBOX_CAROUSEL:
                case RenderHints.PAGEBOX_CREATE_ACCOUNT:
                case RenderHints.PAGEBOX_ADD_SERVICE:
                case RenderHints.PAGEBOX_FIND_FRIENDS:
                case RenderHints.PAGEBOX_COMPLETE_PROFILE:
                    return renderHint;
            }
        }
        return null;
    }

    public boolean samePage(SidebarGroup otherGroup) {
        if (otherGroup == null) {
            return false;
        }

        RenderHints myPageboxHints = this.getPageboxHints();
        RenderHints otherPageboxHints = otherGroup.getPageboxHints();
        if (myPageboxHints == null || otherPageboxHints == null) {
            // If no pagebox hints available, compare references.
            return myPageboxHints == otherPageboxHints;
        }

        // Hints are looked up again instead of reusing the locals, which gives the same objects.
        // Example: hints with pageIndex 2 on both sides give true.
        return this.getPageboxHints().pageIndex == otherGroup.getPageboxHints().pageIndex;
    }

    public void setImpressionValue(String value) {
        this.impressionValue = value;
    }


    public static class RenderHints extends JsonBean {
        /**
         * The constants named here are compile-time constants, so their values are available even
         * though they are declared below. The list groups four of the types that getPageboxHints
         * also accepts.
         */
        public static final List<String> EDU_MODULES = Utils.listOf(
                RenderHints.PAGEBOX_ADD_SERVICE,
                RenderHints.PAGEBOX_CREATE_ACCOUNT,
                RenderHints.PAGEBOX_FIND_FRIENDS,
                RenderHints.PAGEBOX_COMPLETE_PROFILE
        );

        public static final String PAGEBOX_LIST = "pageboxList";
        public static final String PAGEBOX_GRID = "pageboxGrid";
        public static final String PAGEBOX_SUGGESTED_FOLLOW_MAGAZINES = "recommendedMagazines";
        public static final String PAGEBOX_SUGGESTED_FOLLOW_MAG_MAKERS = "recommendedMagmakers";
        public static final String PAGEBOX_EXPANDABLE = "pageboxExpandable";
        public static final String PAGEBOX_CAROUSEL = "pageboxCarousel";
        public static final String PAGEBOX_CREATE_ACCOUNT = "pageboxCreateAccount";
        public static final String PAGEBOX_ADD_SERVICE = "pageboxAddService";
        public static final String PAGEBOX_FIND_FRIENDS = "pageboxFindFriends";
        public static final String PAGEBOX_COMPLETE_PROFILE = "pageboxCompleteProfile";

        public Image backgroundImage;
        public String backgroundColor;
        public String titleColor;
        public String textColor;
        public String dividerColor;
        public boolean showImages;
        public Image logoImage;
        public String style;
        public String type;
        /**
         * A primitive int defaulting to 0, so hints that carry no index all match each other in
         * samePage.
         */
        public int pageIndex;
    }
}
