/*
 * Wraps a UserService with per-account metadata and exposes it both as service info and as a
 * content drawer entry. Most getters delegate to the user object, and subscription checks branch
 * on the service key and subscription level strings. Metadata changes go through
 * markModifiedAndSave, which flags the meta and posts an AccountUpdateTask on FlipboardManager.
 * The database constructor rebuilds an account from stored columns and migrates rows written
 * without a JSON descriptor.
 */
package flipboard.service;

import json.store.JsonBean;
import json.store.JsonHelper;
import app.util.Formatter2;
import app.util.Utils;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.Cookie;
import flipboard.model.UserService;

import java.util.List;
import java.util.Map;

/**
 * The account model object.
 */
public class Account implements ServiceInfo, ContentDrawerListItem {
    /**
     * JSON-backed metadata. Equality and hash cover only the read-later flag and the share
     * targets; the tokens and the modified flag are ignored.
     */
    public static class Meta extends JsonBean {
        public String accessToken;
        public String refreshToken;
        public boolean isReadLaterService;
        public Map<String, Object> selectedShareTargets;
        /**
         * Marked transient. markModifiedAndSave sets it to true, and nothing in this class clears
         * it.
         */
        transient boolean modified;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Meta)) return false;
            Meta other = (Meta) o;
            return other.isReadLaterService == isReadLaterService &&
                    Utils.objectsEqual(other.selectedShareTargets, selectedShareTargets);
        }

        @Override
        public int hashCode() {
            int result = 7;
            // Example: read-later true with no share targets gives 79 * (79 * 7 + 1) = 43766.
            result = 79 * result + (isReadLaterService ? 1:0);
            result = 79 * result + (selectedShareTargets != null ? selectedShareTargets.hashCode() : 0);
            return result;
        }
    }

    final UserSession manager;
    private int accountId;
    private UserService user;
    /**
     * Starts as a fresh Meta, so isReadLater and setReadLater work before any metadata is loaded.
     */
    Account.Meta meta = new Account.Meta();

    public Account(UserSession manager, UserService user) {
        this.manager = manager;
        this.user = user;
    }

    /**
     * Passing true triggers a save through setReadLater; false matches the default and posts
     * nothing.
     */
    public Account(UserSession manager, UserService user, boolean isReadLater) {
        this(manager, user);
        setReadLater(isReadLater);
    }

    /**
     * The descriptor blob, when present, is parsed as JSON into the user. If it is absent or
     * parses to null, the user is rebuilt from the individual columns.
     */
    public Account(UserSession manager, DatabaseHandler cursor) {
        this(manager, (UserService) null);
        accountId = cursor.getInt("id");

        byte[] descriptorBlob = cursor.getBlob("descriptor");
        boolean userKnown = descriptorBlob != null;
        if (userKnown) {
            user = JsonHelper.fromBytes(descriptorBlob, UserService.class);
        }
        if (user == null) {
            user = new UserService(
                    cursor.getString("email"),
                    cursor.getString("name"),
                    cursor.getString("profile"),
                    null,
                    cursor.getString("screenName"),
                    cursor.getString("service"),
                    cursor.getString("serviceId"),
                    null, null, false, 0, null, null, null, false, null, null);
        }

        byte[] metaBlob = cursor.getBlob("metaData");
        // The metadata format follows whether a descriptor blob existed, not whether it parsed. A
        // present descriptor with a null metaData blob keeps the default Meta.
        if (userKnown) {
            // Metadata stored directly as JSON
            if (metaBlob != null) {
                meta = JsonHelper.fromBytes(metaBlob, Meta.class);
            }
        } else {
            // Older entry: read the legacy metadata and mark it for saving
            LazyJsonMap lm = new LazyJsonMap(this);
            lm.setData(metaBlob);
            meta.isReadLaterService = lm.hasFlag("isReadLaterService");
            meta.selectedShareTargets = lm.getValue("selectedShareTargets");
            markModifiedAndSave();
        }
    }

    @Override
    public String getDescription() {
        return user.getScreenname();
    }

    @Override
    public String getIcon() {
        return user.getProfileImageUrl();
    }

    public String getProfileImageUrl() {
        return user.getProfileImageUrl();
    }

    @Override
    public String getName() {
        return user.getName();
    }

    public String getScreenname() {
        return user.getScreenname();
    }

    public String getUserid() {
        return user.getUserid();
    }

    public String getSubscriptionLevel() {
        return user.getSubscriptionLevel();
    }

    public UserService getUserService() {
        return user;
    }

    @Override
    public String getTitle() {
        return user.getName();
    }

    @Override
    public void setTitle(String title) {
        // The title always comes from the user's name, so every call here throws.
        throw new RuntimeException("Cannot set title on an account!");
    }

    public void setScreenname(String screenname) {
        user.setScreenname(screenname);
    }

    public void setName(String name) {
        user.setName(name);
    }

    public void setProfileImageUrl(String profileImageUrl) {
        user.setProfileImageUrl(profileImageUrl);
    }

    public boolean isSubscribed() {
        // For the two paywall service keys, the check defers to a device-dependent rule or a
        // premium-only rule. Other services count as subscribed when the level is non-null and not
        // "none".
        if ("nytimes".equals(user.getService())) {
            return hasTabletOrAllAccess();
        }
        if ("ft".equals(user.getService())) {
            return isPremium();
        }
        return user.getSubscriptionLevel() != null && !"none".equals(user.getSubscriptionLevel());
    }

    public boolean isReadLater() {
        return meta.isReadLaterService;
    }

    public boolean isPaidOnSupportedService() {
        // Only the two paywall services can return true. For them a null level passes, since only
        // the literal "none" is excluded.
        if ("nytimes".equals(user.getService())) {
            return hasNonEmptySubscription();
        }
        if ("ft".equals(user.getService())) {
            return hasAnySubscription();
        }
        return false;
    }

    public String getServiceKey() {
        // Joins service and user id with a colon, e.g. service "svc" and user id "42" give
        // "svc:42".
        return user.getService() + ':' + user.getUserid();
    }

    /**
     * Flags the metadata as modified and posts an update task for this account.
     */
    public void markModifiedAndSave() {
        meta.modified = true;
        FlipboardManager.getInstance().post(new AccountUpdateTask(this));
    }

    /** Checks the subscription level against the current device type. */
    private boolean hasTabletOrAllAccess() {
        // Phones accept "all" or "smartphone", and other devices accept "all" or "tablet". So a
        // "tablet" level does not count as subscribed on a phone.
        if (FlipboardManager.getInstance().isPhone()) {
            return "all".equals(user.getSubscriptionLevel()) || "smartphone".equals(user.getSubscriptionLevel());
        }
        return "all".equals(user.getSubscriptionLevel()) || "tablet".equals(user.getSubscriptionLevel());
    }

    private boolean isPremium() {
        return "premium".equals(user.getSubscriptionLevel());
    }

    private boolean hasAnySubscription() {
        return !"none".equals(user.getSubscriptionLevel());
    }

    private boolean hasNonEmptySubscription() {
        return !"none".equals(user.getSubscriptionLevel());
    }

    public String getEmail() {
        return this.user.getEmail();
    }

    public List<Cookie> getCookies() {
        return user.getCookies();
    }

    public int getAccountId() {
        return accountId;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    private void setReadLater(boolean isReadLater) {
        // Posts a save only when the flag actually changes, so repeated calls with the same value
        // post nothing.
        if (meta.isReadLaterService != isReadLater) {
            meta.isReadLaterService = isReadLater;
            markModifiedAndSave();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Account)) return false;
        Account other = (Account) obj;
        // Two accounts are equal when their users are equal and their metas match by Meta.equals.
        // Neither the account id nor the tokens take part.
        return this.user.equals(other.user)
                && Utils.objectsEqual(this.meta, other.meta);
    }

    @Override
    public int hashCode() {
        int result = 5;
        result = 41 * result + (user != null ? user.hashCode() : 0);
        result = 41 * result + (meta != null ? meta.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return Formatter2.format("Account[%s:%s: %s: meta=%s]", user.getService(), user.getUserid(), user.getScreenname(), meta);
    }

    /** Account descriptors are not versioned (like section descriptors, -1). */
    @Override
    public int getVersion() {
        return -1;
    }

    @Override
    public String getTypeName() {
        return "accounts";
    }

    @Override
    public String getTitleSuffix() {
        return null;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public String getService() {
        return user.getService();
    }

    @Override
    public boolean isVerified() {
        return false;
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public boolean canEdit() {
        return true;
    }

    @Override
    public void setIsInvisible(boolean isInvisible) {
    }

    @Override
    public boolean isInvisible() {
        return false;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    public List<ContentDrawerListItem> getChildren() {
        return null;
    }

    @Override
    public boolean hideImageURL() {
        return false;
    }

    @Override
    public int getUnreadCount() {
        return 0;
    }

    @Override
    public int getLocalId() {
        return getAccountId();
    }

    public static boolean isPaywallService(String service) {
        return "nytimes".equals(service) || "ft".equals(service);
    }

    /** Returns whether this account belongs to the given service and user id. */
    public boolean matchesServiceAndUserId(String service, String userid) {
        // Null arguments return false instead of matching an account whose fields are null.
        return service != null && userid != null && service.equals(user.getService()) && userid.equals(user.getUserid());
    }
}
