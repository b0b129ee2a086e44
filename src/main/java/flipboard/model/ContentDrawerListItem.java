/*
 * Defines the contract each content drawer entry meets, plus the integer item types that
 * implementations return from getItemType so drawer code can branch on the kind of entry.
 */
package flipboard.model;

import java.util.List;

public interface ContentDrawerListItem {
    /**
     * The values run from 1 to 14 with 7 unused; each implementation returns one of them, for
     * example ConfigService returns ITEM_TYPE_CONFIG_SERVICE.
     */
    int ITEM_TYPE_HEADER = 1;
    int ITEM_TYPE_ACCOUNT = 2;
    int ITEM_TYPE_CONFIG_FOLDER = 3;
    int ITEM_TYPE_CONFIG_SECTION = 4;
    int ITEM_TYPE_CONFIG_SERVICE = 5;
    int ITEM_TYPE_CONFIG_SERVICES = 6;
    int ITEM_TYPE_ITEM = 8;
    int ITEM_TYPE_COLLAPSED = 9;
    int ITEM_TYPE_GUIDESWITCH = 10;
    int ITEM_TYPE_LOAD_MORE = 11;
    int ITEM_TYPE_SEARCH_RESULT_HEADER = 12;
    int ITEM_TYPE_HEADER_GUIDESWITCH = 13;
    int ITEM_TYPE_CAROUSEL_CARD = 14;

    /**
     * Returns true if this item can be edited by the user.
     */
    boolean canEdit();

    /**
     * Implementations in this package return null from this method for a leaf entry;
     * ContentDrawerListItemBase.isFolder treats any non-null result as a folder.
     */
    List<ContentDrawerListItem> getChildren();

    String getDescription();

    String getIcon();

    String getName();

    int getItemType();

    String getService();

    String getTitle();

    String getTitleSuffix();

    int getUnreadCount();

    boolean hideImageURL();

    boolean isDisabled();

    boolean isFolder();

    boolean isInvisible();

    boolean isVerified();

    void setIsInvisible(boolean isInvisible);

    void setTitle(String title);
}
