/*
 * Magazine model, either read from JSON or built locally as a placeholder or from a
 * FeedSectionLink. Helpers strip an auth prefix from the remote id and test whether the magazine
 * is public.
 */
package flipboard.model;

import json.store.JsonBean;

import flipboard.service.MagazineVisibility;

import java.util.Map;

public class Magazine extends JsonBean {
    public static final int MAX_TITLE_CHARS = 140;
    public String remoteid;
    public String title;
    public String magazineTarget;
    public String description;
    public Image image;
    public Author author;
    public String imageURL;
    public String feedType;
    public String service;
    public boolean magazineIsDefault;
    public String magazineCategory;
    public Map link;
    public boolean isDummyMagazine;
    public int defaultMagazineDrawableId;
    public MagazineVisibility magazineVisibility;
    public boolean magazineContributorsCanInviteOthers;

    public Magazine() {
    }

    /**
     * Drops the five-character "auth/" prefix when present, so "auth/xyz" gives "xyz"; other ids
     * and null pass through unchanged.
     */
    public String getAuthStrippedRemoteId() {
        return (remoteid != null && remoteid.startsWith("auth/")) ? remoteid.substring(5) : remoteid;
    }

    /**
     * Only publicMagazine counts as visible; a null visibility gives false.
     */
    public boolean isMagazineVisible() {
        return (magazineVisibility == MagazineVisibility.publicMagazine);
    }

    public Magazine(String MagazineTitle, MagazineVisibility magazineVisibility, int defaultMagazineDrawableId, Map link) {
        this.title = MagazineTitle;
        this.magazineVisibility = magazineVisibility;
        this.defaultMagazineDrawableId = defaultMagazineDrawableId;
        this.link = link;
        // Magazines built this way are flagged as dummies and get no remoteid.
        this.isDummyMagazine = true;
    }

    /**
     * Copies title, description, remote id and image only; imageURL, feedType and the other fields
     * keep their defaults.
     */
    public Magazine(FeedSectionLink link) {
        this.title = link.title;
        this.description = link.description;
        this.remoteid = link.remoteid;
        this.image = link.image;
    }
}
