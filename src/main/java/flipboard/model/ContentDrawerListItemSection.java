/*
 * Base for drawer entries that stand for a section, adding service, unread, verified and image
 * fields that override the base defaults.
 */
package flipboard.model;

import com.google.gson.annotations.SerializedName;

public abstract class ContentDrawerListItemSection extends ContentDrawerListItemBase {
    public String service;
    public String titleSuffix;
    public int unreadCount;
    public boolean verified;
    public String imageURL;

    public Object remoteid;

    /**
     * "private" is a Java keyword, so the field is named _private and SerializedName maps it to
     * the JSON key "private".
     */
    @SerializedName("private")
    public boolean _private;

    public String sectionTitle;
    public boolean enumerated;

    @Override
    public String getIcon() {
        // Prefers the section's imageURL and falls back to the inherited icon field only when
        // imageURL is null.
        return imageURL != null ? imageURL : super.getIcon();
    }

    @Override
    public String getService() {
        return service;
    }

    @Override
    public String getTitleSuffix() {
        // The fallback is the base class default, which is null, so this returns titleSuffix
        // either way unless a superclass changes.
        return titleSuffix != null ? titleSuffix : super.getTitleSuffix();
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public boolean isVerified() {
        return verified;
    }
}
