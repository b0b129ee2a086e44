/*
 * Supplies a media pager with the image of each FeedItem in the given list, picking whatever image
 * the item reports as available.
 */
package flipboard.gui.section.item;

import flipboard.gui.MediaPagerAdapter;
import flipboard.model.FeedItem;
import flipboard.model.Image;

import java.util.List;

class CarouselImageMapper extends MediaPagerAdapter<FeedItem> {
   final PageboxPaginatedCarousel carousel;

   CarouselImageMapper(PageboxPaginatedCarousel carousel, List list) {
      super(list);
      this.carousel = carousel;
   }

   @Override
   public Image getImage(FeedItem item) {
      return item.getAvailableImage();
   }
}
