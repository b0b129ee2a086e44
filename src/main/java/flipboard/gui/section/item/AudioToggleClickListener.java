/*
 * Toggles playback of the audio item shown in an AudioView: a click pauses the shared playback
 * controller if it is already playing that item, otherwise starts it.
 */
package flipboard.gui.section.item;

import android.view.View;

import flipboard.media.AudioPlaybackController;
import flipboard.service.FlipboardManager;

class AudioToggleClickListener implements View.OnClickListener {
   final AudioView audioView;

   AudioToggleClickListener(AudioView audioView) {
      this.audioView = audioView;
   }

   @Override
   public void onClick(View view) {
      // Clicks do nothing until the view has an audioItem.
      if (this.audioView.audioItem != null) {
         AudioPlaybackController controller = FlipboardManager.getInstance().getMediaPlaybackBridge();
         if (controller.isPlayingItem(this.audioView.audioItem)) {
            controller.pause();
         } else {
            controller.play(this.audioView.audioItem, this.audioView.section);
         }
      }

   }
}
