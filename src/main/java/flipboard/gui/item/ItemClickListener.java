/*
 * Opens the tapped end-card row: the bound feed item is converted to a ValidItem and, when that
 * succeeds, navigated to with the row's section and origin string.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.section.SectionItemNavigator;
import flipboard.model.FeedItem;
import flipboard.model.ValidItem;
import flipboard.model.ValidItemConverterKt;

class ItemClickListener implements View.OnClickListener {
    final SimplePostItemView itemView;
    final Context context;

    ItemClickListener(SimplePostItemView itemView, Context context) {
        this.itemView = itemView;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        ValidItem<FeedItem> feedItem = ValidItemConverterKt.toValidItem(itemView.feedItem);
        // A null conversion result means the item cannot be opened, so the tap does nothing; the
        // context must be a FlipboardActivity.
        if (feedItem != null) {
            SectionItemNavigator.openItem(feedItem, itemView.section, 0, (FlipboardActivity) context, false,
                    itemView, itemView.from);
        }
    }
}
