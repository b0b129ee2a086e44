/*
 * Base activity that resolves a section and a feed item from its launch intent. The sid extra
 * picks a section from the current user. The extra_current_item extra selects the item, looked up
 * first in that section and then in FeedItemCache, and then unwrapped by FeedItemHelper.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;

import flipboard.model.FeedItem;
import flipboard.service.FeedItemCache;
import flipboard.service.FeedItemHelper;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

public abstract class SectionItemActivity extends FlipboardActivity {
    protected Section section;
    protected FeedItem item;
    protected String itemId;

    @Override
    public Section getSectionForReport() {
        return section;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops when the superclass is already finishing, which leaves section, item and itemId
        // null.
        if (isFinishing()) {
            return;
        }

        Intent intent = getIntent();
        String sectionId = intent.getStringExtra("sid");
        if (sectionId != null) {
            this.section = FlipboardManager.getInstance().getCurrentUser().findSectionById(sectionId);
        }
        String currentItem = intent.getStringExtra("extra_current_item");
        // Without a resolved section the item is never looked up, even when an item id is given.
        if (currentItem != null && this.section != null) {
            this.itemId = currentItem;
            this.item = this.section.getItem(currentItem);
            if (this.item == null) {
                this.item = FeedItemCache.INSTANCE.getItem(currentItem); // an item opened from outside the section
            }
            this.item = FeedItemHelper.unwrapActivityItem(this.item);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears this section's active item once the window detaches.
        FlipboardManager.getInstance().setActiveItem(section, (FeedItem) null);
    }
}
