/*
 * Gives drawer entries their shared state and the default behavior of a leaf: no children, no
 * service, no suffix, zero unread and not disabled or verified. Subclasses override only what
 * differs.
 */
package flipboard.model;

import json.store.JsonBean;

import java.util.List;

public abstract class ContentDrawerListItemBase extends JsonBean implements ContentDrawerListItem {
    public String title;
    public String description;
    public String icon;
    /**
     * invisible and children are transient, so they are runtime state and are not carried through
     * serializers that honor the modifier.
     */
    public transient boolean invisible;
    public transient List<ContentDrawerListItem> children;

    /**
     * Starts false and is not read by any method in this class.
     */
    public transient boolean clipRound = false;

    @Override
    public boolean canEdit() {
        return true;
    }

    @Override
    public List<ContentDrawerListItem> getChildren() {
        return null;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    /**
     * Name defaults to the title, so setName and setTitle write the same field.
     */
    @Override
    public String getName() {
        return getTitle();
    }

    @Override
    public String getService() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTitleSuffix() {
        return null;
    }

    @Override
    public int getUnreadCount() {
        return 0;
    }

    @Override
    public boolean hideImageURL() {
        return false;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    /**
     * False here, because getChildren returns null; a subclass becomes a folder by returning a
     * non-null list, even an empty one, or by overriding this method as ConfigService does.
     */
    @Override
    public boolean isFolder() {
        return getChildren() != null;
    }

    @Override
    public boolean isInvisible() {
        return invisible;
    }

    @Override
    public void setIsInvisible(boolean value) {
        this.invisible = value;
    }

    public void setName(String name) {
        setTitle(name);
    }

    @Override
    public void setTitle(String title) {
        // String.valueOf turns a null argument into the four-character text "null", so after
        // setTitle the field is never null and getName fallbacks that test title for null will not
        // run.
        this.title = String.valueOf(title);
    }

    @Override
    public boolean isVerified() {
        return false;
    }
}
