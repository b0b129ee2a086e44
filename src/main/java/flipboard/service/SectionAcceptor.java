/*
 * Consumer that receives a fetched section and forwards it to the session's followAuthor. Along
 * with it go the follow flag, variant choice, referring section and partner ids, and the ad
 * captured at construction. It adds no logic of its own, so all follow behaviour is decided in
 * followAuthor.
 */
package flipboard.service;

import flipboard.model.Ad;
import io.reactivex.functions.Consumer;

class SectionAcceptor implements Consumer<Section> {
    SectionAcceptor(
            final UserSession owner,
            final boolean follow,
            final boolean canChooseVariant,
            final String fromSectionIdentifier,
            final String referringPartnerID,
            final Ad ad) {
        this.owner = owner;
        this.follow = follow;
        this.canChooseVariant = canChooseVariant;
        this.fromSectionIdentifier = fromSectionIdentifier;
        this.referringPartnerID = referringPartnerID;
        this.ad = ad;
    }

    final UserSession owner;
    final boolean follow;
    final boolean canChooseVariant;
    final String fromSectionIdentifier;
    final String referringPartnerID;
    final Ad ad;

    @Override
    public void accept(Section fetchedSection) {
        owner.followAuthor(fetchedSection, follow, canChooseVariant, fromSectionIdentifier,
                referringPartnerID, ad);
    }
}
