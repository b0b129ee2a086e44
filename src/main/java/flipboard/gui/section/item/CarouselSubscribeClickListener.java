/*
 * Logs a subscribe tap event on the carousel for the tapped item; the listener itself sends no
 * subscription request.
 */
package flipboard.gui.section.item;

import android.view.View;

import flipboard.model.FeedItem;
import flipboard.model.utils.ConversionHelper;
import flipboard.toolbox.usage.UsageEvent;

class CarouselSubscribeClickListener implements View.OnClickListener {
   final PageboxPaginatedCarousel carousel;
   final FeedItem item;

   CarouselSubscribeClickListener(PageboxPaginatedCarousel carousel, FeedItem item) {
      this.carousel = carousel;
      this.item = item;
   }

   @Override
   public void onClick(View view) {
      // Takes the id from the item converted to a section link, not from item.getRemoteid().
      this.carousel.submitTapEvent(ConversionHelper.feedItemToFeedSectionLink(this.item).remoteid, UsageEvent.EventAction.subscribe);
   }
}
