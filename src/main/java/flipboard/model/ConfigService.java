/*
 * Holds one service's configuration and turns its key fields into display text. Most text fields
 * hold keys rather than final strings, and the accessor methods resolve them through
 * FlipboardManager.getInstance().lookupConfigString. Paired accessors take hasVerifiedSubscription
 * and choose between a plain field and its NoSub counterpart before the lookup. The class also
 * acts as a content drawer entry: getName and getIcon fall back through several fields, and
 * isFolder reports true. Field initializers supply defaults for sharing, login window sizes and
 * metering, and copy() returns a clone for callers that need their own instance.
 */
package flipboard.model;

import app.util.Utils;

import flipboard.service.FlipboardManager;

import java.util.List;

/**
 * Implements Cloneable so the inherited clone() used by copy() does not throw
 * CloneNotSupportedException.
 */
public class ConfigService extends ContentDrawerListItemBase implements Cloneable {
    /**
     * One value shared by all four login page dimensions below, so a service that sets none of
     * them gets a 500 by 500 window in both tablet orientations.
     */
    private static final int DEFAULT_LOGIN_WINDOW_SIZE = 500;
    public List<String> androidShareAppPackageName;
    public String authenticationEndPoint;
    public String authenticationMode;
    public String authenticationUserNameKey;
    public String callToActionButtonLinkForNonAuthenticated;
    public String callToActionButtonLinkForNonAuthenticatedNoSub;
    public String callToActionButtonLinkForNonSubscriber;
    public String callToActionButtonLinkForNonSubscriberNoSub;
    public String callToActionButtonTitleForNonAuthenticated;
    public String callToActionButtonTitleForNonAuthenticatedNoSub;
    public String callToActionButtonTitleForNonSubscriber;
    public String callToActionButtonTitleForNonSubscriberNoSub;
    /**
     * The callToAction fields come in pairs: the plain field is read when hasVerifiedSubscription
     * is true, and the NoSub field when it is false.
     */
    public String callToActionLeadPromptSignIn;
    public String callToActionLeadPromptSignInBoldSubstring;
    public String callToActionLeadPromptSignInBoldSubstringNoSub;
    public String callToActionLeadPromptSignInNoSub;
    public String callToActionLeadPromptSubscribe;
    public String callToActionLeadPromptSubscribeBoldSubstring;
    public String callToActionLeadPromptSubscribeBoldSubstringNoSub;
    public String callToActionLeadPromptSubscribeNoSub;
    public String callToActionLeadPromptUpgrade;
    public String callToActionLeadPromptUpgradeBoldSubstring;
    public String callToActionLeadPromptUpgradeBoldSubstringNoSub;
    public String callToActionLeadPromptUpgradeNoSub;
    public String callToActionSubscribePrompt;
    public String callToActionSubscribePromptForSmartphoneAuthenticated;
    public String callToActionSubscribePromptForSmartphoneAuthenticatedNoSub;
    public String callToActionSubscribePromptForSmartphoneNonAuthenticated;
    public String callToActionSubscribePromptForSmartphoneNonAuthenticatedNoSub;
    public String callToActionSubscribePromptForTabletAuthenticated;
    public String callToActionSubscribePromptForTabletAuthenticatedNoSub;
    public String callToActionSubscribePromptForTabletNonAuthenticated;
    public String callToActionSubscribePromptForTabletNonAuthenticatedNoSub;
    public String callToActionUpgradePromptForSmartphone;
    public String callToActionUpgradePromptForSmartphoneNoSub;
    public String callToActionUpgradePromptForTablet;
    public String callToActionUpgradePromptForTabletNoSub;
    public boolean canShare;
    public List<String> contentDomainURLs;
    public boolean defaultShareTextEnabled;
    public String displayName;
    public String displayNameKey;
    /**
     * Transient, so serializers that honor the modifier, such as Gson by default, neither read nor
     * write it; it is set only in code.
     */
    public transient boolean fromServer;
    public boolean hideLikesInSocialCard;
    public String icon128URL;
    public String icon16URL;
    public String icon24URL;
    public String icon32URL;
    public String icon48URL;
    public String icon64OpaqueURL;
    public String icon64URL;
    public String icon96URL;
    public String iconAttributionGrayURL;
    public String id;
    public boolean isSubscriptionService;
    public String likeActionType;
    public String likeIconStyle;
    public Image meteringPartnerLogo;
    public boolean meteringShowRoadblockViewsEverywhere;
    public boolean newestCommentsFirst;
    public String pastTenseLikeAlertTitleKey;
    public String pastTenseShareAlertTitleKey;
    public String pluralGenericItemStringKey;
    public String pluralShareItemStringKey;
    public String pluralShareTargetDisplayNameKey;
    public String primaryShareButtonTitleKey;
    public String secondaryShareButtonTitleKey;
    public String shareActionType;
    public String shareIconStyle;
    public String shareItemPlaceholderStringKey;
    public String singularGenericItemStringKey;
    public String singularShareItemStringKey;
    /**
     * Like the callToAction fields, these hold keys, not markup; the HTML accessors below pass the
     * chosen key to lookupConfigString.
     */
    public String stateAuthenticatedNonEntitledSmartphoneHTML;
    public String stateAuthenticatedNonEntitledSmartphoneNoSubHTML;
    public String stateAuthenticatedNonEntitledTabletHTML;
    public String stateAuthenticatedNonEntitledTabletNoSubHTML;
    public String stateAuthenticatedNonSubscriberSmartphoneHTML;
    public String stateAuthenticatedNonSubscriberSmartphoneNoSubHTML;
    public String stateAuthenticatedNonSubscriberTabletHTML;
    public String stateAuthenticatedNonSubscriberTabletNoSubHTML;
    public String stateNonAuthenticatedHTML;
    public String stateNonAuthenticatedSmartphoneHTML;
    public String stateNonAuthenticatedSmartphoneNoSubHTML;
    public String stateNonAuthenticatedTabletHTML;
    public String stateNonAuthenticatedTabletNoSubHTML;
    public String subscribeWebLink;
    public String subsectionMethodName;
    public boolean supportsMultipleSelectedShareTargets;
    public boolean supportsShareTargets;
    public boolean supportsUnreadCounts;
    public String tocServiceTileColor;
    public String tocSignInTextKey;
    public String verifiedImageURL;
    /**
     * These four flags start true, so a service is readable, shows sign-in and allows like and
     * unlike unless its config turns them off.
     */
    public boolean canRead = true;
    public boolean showSignIn = true;
    public boolean supportsLike = true;
    public boolean supportsUnlike = true;
    public int loginPageTabletPortraitWidth = DEFAULT_LOGIN_WINDOW_SIZE;
    public int loginPageTabletPortraitHeight = DEFAULT_LOGIN_WINDOW_SIZE;
    public int loginPageTabletLandscapeWidth = DEFAULT_LOGIN_WINDOW_SIZE;
    public int loginPageTabletLandscapeHeight = DEFAULT_LOGIN_WINDOW_SIZE;
    /**
     * Metering defaults: the unit is "day", with 1 unit per session and at most 3 articles per
     * session, and metering can start after 0 read articles.
     */
    public String meteringTimeUnit = "day";
    public int meteringUnitsPerSession = 1;
    public int meteringMaxArticleCountPerSession = 3;
    public int minimumReadArticlesBeforeMeteringShown = 0;
    /**
     * Evaluates to 2,592,000 (60 * 60 * 24 * 30), the number of seconds in 30 days; the product is
     * int arithmetic widened to long and fits well within int.
     */
    public long meteringReadArticleExpirationTime = 60 * 60 * 24 * 30;
    /**
     * Default roadblock background image URL, used unless the config sets a different value.
     */
    public String meteringRoadblockBackgroundUrl = "https://cdn.example/assets/partner/roadblock.jpg";

    /**
     * Returns a clone of this object, so later changes to the copy's fields leave this instance
     * alone; the null branch runs only if clone throws CloneNotSupportedException.
     */
    public ConfigService copy() {
        try {
            return (ConfigService) this.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Reports item type 5 so drawer code can tell a single service apart from the services list,
     * which reports 6.
     */
    @Override
    public int getItemType() {
        return ContentDrawerListItem.ITEM_TYPE_CONFIG_SERVICE;
    }

    /**
     * Always true, even though getChildren is inherited and returns null, so a service is shown as
     * a folder without any child list.
     */
    @Override
    public boolean isFolder() {
        return true;
    }

    /**
     * A literal displayName takes priority; only when it is null is displayNameKey resolved. For
     * example, displayName "News" returns "News" without any lookup, while a null displayName with
     * key "k" returns whatever lookupConfigString("k") gives, which may be null.
     */
    public String displayName() {
        if (displayName != null) {
            return displayName;
        }
        return FlipboardManager.getInstance().lookupConfigString(displayNameKey);
    }

    /**
     * Each accessor from here on resolves one stored key through the shared manager's config
     * string table, so the text follows the current config rather than being copied into this
     * object.
     */
    public String pastTenseLikeAlertTitle() {
        return FlipboardManager.getInstance().lookupConfigString(pastTenseLikeAlertTitleKey);
    }

    public String pastTenseShareAlertTitle() {
        return FlipboardManager.getInstance().lookupConfigString(pastTenseShareAlertTitleKey);
    }

    public String pluralGenericItemString() {
        return FlipboardManager.getInstance().lookupConfigString(pluralGenericItemStringKey);
    }

    public String pluralShareItemString() {
        return FlipboardManager.getInstance().lookupConfigString(pluralShareItemStringKey);
    }

    public String pluralShareTargetDisplayName() {
        return FlipboardManager.getInstance().lookupConfigString(pluralShareTargetDisplayNameKey);
    }

    public String primaryShareButtonTitle() {
        return FlipboardManager.getInstance().lookupConfigString(primaryShareButtonTitleKey);
    }

    public String secondaryShareButtonTitle() {
        return FlipboardManager.getInstance().lookupConfigString(secondaryShareButtonTitleKey);
    }

    public String shareItemPlaceholderString() {
        return FlipboardManager.getInstance().lookupConfigString(shareItemPlaceholderStringKey);
    }

    public String singularGenericItemString() {
        return FlipboardManager.getInstance().lookupConfigString(singularGenericItemStringKey);
    }

    public String singularShareItemString() {
        return FlipboardManager.getInstance().lookupConfigString(singularShareItemStringKey);
    }

    /**
     * Chooses the key by subscription state and then resolves it: true reads
     * stateAuthenticatedNonEntitledSmartphoneHTML, false reads the NoSub field. The other state
     * and call-to-action accessors follow the same pattern.
     */
    public String stateAuthenticatedNonEntitledSmartphoneHTML(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                stateAuthenticatedNonEntitledSmartphoneHTML : stateAuthenticatedNonEntitledSmartphoneNoSubHTML);
    }

    public String stateAuthenticatedNonEntitledTabletHTML(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                stateAuthenticatedNonEntitledTabletHTML : stateAuthenticatedNonEntitledTabletNoSubHTML);
    }

    public String stateAuthenticatedNonSubscriberSmartphoneHTML(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                stateAuthenticatedNonSubscriberSmartphoneHTML : stateAuthenticatedNonSubscriberSmartphoneNoSubHTML);
    }

    public String stateAuthenticatedNonSubscriberTabletHTML(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                stateAuthenticatedNonSubscriberTabletHTML : stateAuthenticatedNonSubscriberTabletNoSubHTML);
    }

    /**
     * stateNonAuthenticatedHTML, which has no device or subscription variant, is not read by this
     * method or by the tablet one below.
     */
    public String stateNonAuthenticatedSmartphoneHTML(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                stateNonAuthenticatedSmartphoneHTML : stateNonAuthenticatedSmartphoneNoSubHTML);
    }

    public String stateNonAuthenticatedTabletHTML(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                stateNonAuthenticatedTabletHTML : stateNonAuthenticatedTabletNoSubHTML);
    }

    /**
     * Unlike the title and prompt accessors, the two link accessors return the chosen field as it
     * is, with no config lookup, so these fields hold the link value itself.
     */
    public String callToActionButtonLinkForNonAuthenticated(boolean hasVerifiedSubscription) {
        return hasVerifiedSubscription ?
                callToActionButtonLinkForNonAuthenticated : callToActionButtonLinkForNonAuthenticatedNoSub;
    }

    public String callToActionButtonLinkForNonSubscriber(boolean hasVerifiedSubscription) {
        return hasVerifiedSubscription ?
                callToActionButtonLinkForNonSubscriber : callToActionButtonLinkForNonSubscriberNoSub;
    }

    public String callToActionButtonTitleForNonAuthenticated(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                callToActionButtonTitleForNonAuthenticated : callToActionButtonTitleForNonAuthenticatedNoSub);
    }

    public String callToActionButtonTitleForNonSubscriber(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                callToActionButtonTitleForNonSubscriber : callToActionButtonTitleForNonSubscriberNoSub);
    }

    public String callToActionLeadPromptSignIn(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                callToActionLeadPromptSignIn : callToActionLeadPromptSignInNoSub);
    }

    public String callToActionLeadPromptSignInBoldSubstring(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                callToActionLeadPromptSignInBoldSubstring : callToActionLeadPromptSignInBoldSubstringNoSub);
    }

    public String callToActionLeadPromptSubscribe(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                callToActionLeadPromptSubscribe : callToActionLeadPromptSubscribeNoSub);
    }

    public String callToActionLeadPromptSubscribeBoldSubstring(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                callToActionLeadPromptSubscribeBoldSubstring : callToActionLeadPromptSubscribeBoldSubstringNoSub);
    }

    public String callToActionLeadPromptUpgrade(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                callToActionLeadPromptUpgrade : callToActionLeadPromptUpgradeNoSub);
    }

    public String callToActionLeadPromptUpgradeBoldSubstring(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                callToActionLeadPromptUpgradeBoldSubstring : callToActionLeadPromptUpgradeBoldSubstringNoSub);
    }

    /**
     * The only call-to-action accessor with no subscription parameter; it always resolves
     * callToActionSubscribePrompt.
     */
    public String callToActionSubscribePrompt() {
        return FlipboardManager.getInstance().lookupConfigString(callToActionSubscribePrompt);
    }

    public String callToActionSubscribePromptForSmartphoneAuthenticated(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                callToActionSubscribePromptForSmartphoneAuthenticated : callToActionSubscribePromptForSmartphoneAuthenticatedNoSub);
    }

    public String callToActionSubscribePromptForSmartphoneNonAuthenticated(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                callToActionSubscribePromptForSmartphoneNonAuthenticated : callToActionSubscribePromptForSmartphoneNonAuthenticatedNoSub);
    }

    public String callToActionSubscribePromptForTabletAuthenticated(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                callToActionSubscribePromptForTabletAuthenticated : callToActionSubscribePromptForTabletAuthenticatedNoSub);
    }

    public String callToActionSubscribePromptForTabletNonAuthenticated(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                callToActionSubscribePromptForTabletNonAuthenticated : callToActionSubscribePromptForTabletNonAuthenticatedNoSub);
    }

    public String callToActionUpgradePromptForSmartphone(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                callToActionUpgradePromptForSmartphone : callToActionUpgradePromptForSmartphoneNoSub);
    }

    public String callToActionUpgradePromptForTablet(boolean hasVerifiedSubscription) {
        return FlipboardManager.getInstance().lookupConfigString(hasVerifiedSubscription ?
                callToActionUpgradePromptForTablet : callToActionUpgradePromptForTabletNoSub);
    }

    public String tocSignInText() {
        return FlipboardManager.getInstance().lookupConfigString(tocSignInTextKey);
    }

    /**
     * Falls back in three steps: title when set, then displayName(), then the capitalized id. For
     * example, with title null, displayName null and a lookup result of null, an id of "abc" goes
     * through Utils.capitalize.
     */
    @Override
    public String getName() {
        if (title != null) {
            return title;
        }
        String s = displayName();
        if (s == null) {
            s = Utils.capitalize(id);
        }
        return s;
    }

    /**
     * Checks the inherited icon first, then icon URLs from largest to smallest, and returns the
     * first non-null. For example, with only icon48URL and icon16URL set, it returns icon48URL.
     * icon64OpaqueURL and iconAttributionGrayURL are never consulted, and null is returned when
     * every candidate is null.
     */
    @Override
    public String getIcon() {
        if (icon != null) {
            return icon;
        }
        if (icon128URL != null) {
            return icon128URL;
        }
        if (icon96URL != null) {
            return icon96URL;
        }
        if (icon64URL != null) {
            return icon64URL;
        }
        if (icon48URL != null) {
            return icon48URL;
        }
        if (icon32URL != null) {
            return icon32URL;
        }
        if (icon24URL != null) {
            return icon24URL;
        }
        if (icon16URL != null) {
            return icon16URL;
        }

        return null;
    }

    /**
     * Returns verifiedImageURL when set; otherwise it returns the fixed default image URL below.
     */
    public String getVerifiedImageURLOrDefault() {
        String verifiedImage = verifiedImageURL;
        if (verifiedImage == null) {
            verifiedImage = "https://cdn.example/serviceIcons/twitter-verified-small.png";
        }

        return verifiedImage;
    }
}
