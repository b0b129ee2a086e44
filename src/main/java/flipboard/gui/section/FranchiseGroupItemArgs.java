/*
 * Carries a franchise group item plus its title, footer, remote ID and page position. It
 * round-trips through a Bundle that stores only the item's ID and section ID instead of the item
 * itself. fromBundle looks the item up again in the current user's sections, so it works only
 * while that section and item are still loaded.
 */
package flipboard.gui.section;

import android.os.Bundle;

import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

public class FranchiseGroupItemArgs {
    public String footerTitle;
    String remoteId;
    public final FeedItem item;
    /**
     * -1 marks an unset position. toBundle writes whatever value is present, including -1.
     */
    public int pageInFranchise = -1;
    public int totalPagesInFranchise = -1;
    String title;

    public FranchiseGroupItemArgs(FeedItem item) {
        this.item = item;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("franchiseGroupItemId", this.item.getId());
        bundle.putString("franchiseGroupItemSectionId", this.item.getSectionID());
        bundle.putString("title", this.title);
        bundle.putString("footerTitle", this.footerTitle);
        bundle.putString("remoteid", this.remoteId);
        bundle.putInt("pageInFranchise", this.pageInFranchise);
        bundle.putInt("totalPagesInFranchise", this.totalPagesInFranchise);
        return bundle;
    }

    public static FranchiseGroupItemArgs fromBundle(Bundle bundle) {
        // Returns null when the current user has no section with the stored ID, or when that
        // section no longer holds the item.
        Section section = FlipboardManager.getInstance().getCurrentUser().findSectionById(bundle.getString("franchiseGroupItemSectionId"));
        if (section == null) {
            return null;
        }
        FeedItem franchiseItem = section.getItemById(bundle.getString("franchiseGroupItemId"));
        if (franchiseItem == null) {
            return null;
        }
        FranchiseGroupItemArgs args = new FranchiseGroupItemArgs(franchiseItem);
        // Bundle.getInt returns 0, not -1, for a missing key.
        args.pageInFranchise = bundle.getInt("pageInFranchise");
        args.totalPagesInFranchise = bundle.getInt("totalPagesInFranchise");
        args.remoteId = bundle.getString("remoteid");
        args.title = bundle.getString("title");
        args.footerTitle = bundle.getString("footerTitle");
        return args;
    }
}
