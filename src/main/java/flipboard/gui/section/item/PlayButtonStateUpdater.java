/*
 * Kotlin callback that redraws an AudioView's play overlay whenever playback state changes for
 * some item id.
 */
package flipboard.gui.section.item;

import app.resources.DrawableIds;

class PlayButtonStateUpdater implements kotlin.jvm.functions.Function2<String, Boolean, kotlin.Unit> {
   final AudioView audioView;

   PlayButtonStateUpdater(AudioView audioView) {
      this.audioView = audioView;
   }

   @Override
   public kotlin.Unit invoke(String itemId, Boolean playing) {
      boolean isCurrentItem;
      if (this.audioView.audioItem != null && this.audioView.audioItem.getId().equals(itemId)) {
         isCurrentItem = true;
      } else {
         isCurrentItem = false;
      }

      int resourceId;
      // Pause icon only when the reported item is this view's item and it is playing; if another
      // item starts, this view shows play. playing must be non-null because it is unboxed.
      if (isCurrentItem && playing.booleanValue()) {
         resourceId = DrawableIds.audio_pause_button_inverted;
      } else {
         resourceId = DrawableIds.audio_play_button_inverted;
      }

      this.audioView.playOverlay.setImageResource(resourceId);
      return null;
   }
}
