/*
 * Handles a tap on a carousel item: records ad click metrics when the item carries a click value,
 * logs an enter tap event on the carousel, then opens the item as a section.
 */
package flipboard.gui.section.item;

import android.view.View;

import flipboard.gui.section.SectionLauncher;
import flipboard.model.FeedItem;
import flipboard.model.SidebarGroup;
import flipboard.model.utils.ConversionHelper;
import flipboard.service.MetricsTracker;
import flipboard.toolbox.usage.UsageEvent;

class CarouselItemClickListener implements View.OnClickListener {
   final PageboxPaginatedCarousel carousel;
   final FeedItem item;

   CarouselItemClickListener(PageboxPaginatedCarousel carousel, FeedItem item) {
      this.carousel = carousel;
      this.item = item;
   }

   @Override
   public void onClick(View view) {
      if (this.item.getClickValue() != null) {
         MetricsTracker.logAdClick(this.item.getClickValue(), null, this.item.getFlintAd(), false);
      }

      this.carousel.submitTapEvent(this.item.getRemoteid(), UsageEvent.EventAction.enter);
      // The navigation source comes from the carousel's usageType, and the launch uses the
      // carousel's context.
      SectionLauncher.fromFeedLink(ConversionHelper.feedItemToFeedSectionLink(this.item)).launch(this.carousel.getContext(), SidebarGroup.getPageboxNavFrom(this.carousel.usageType));
   }
}
