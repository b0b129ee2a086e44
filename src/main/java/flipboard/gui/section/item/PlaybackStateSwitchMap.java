/*
 * Holds one lookup array, indexed by PlaybackState ordinal, that numbers seven playback states
 * from 1 to 7 for use as switch case values.
 */
package flipboard.gui.section.item;

import flipboard.gui.FLFlippableVideoView;

// Maps video state ordinals to switch case indices.
public final class PlaybackStateSwitchMap {
   /**
    * Sized from PlaybackState.values(), so a constant not assigned below stays 0 and matches no
    * numbered case.
    */
   public static final int[] $SwitchMap$flipboard$gui$FLFlippableVideoView$VideoState = new int[FLFlippableVideoView.PlaybackState.values().length];

   static {
      $SwitchMap$flipboard$gui$FLFlippableVideoView$VideoState[FLFlippableVideoView.PlaybackState.Playing.ordinal()] = 1;
      // Paused maps to 2 whatever its ordinal is, because the index comes from ordinal() at class
      // load; reordering the enum leaves the case numbers unchanged.
      $SwitchMap$flipboard$gui$FLFlippableVideoView$VideoState[FLFlippableVideoView.PlaybackState.Paused.ordinal()] = 2;
      $SwitchMap$flipboard$gui$FLFlippableVideoView$VideoState[FLFlippableVideoView.PlaybackState.Stopped.ordinal()] = 3;
      $SwitchMap$flipboard$gui$FLFlippableVideoView$VideoState[FLFlippableVideoView.PlaybackState.Buffered.ordinal()] = 4;
      $SwitchMap$flipboard$gui$FLFlippableVideoView$VideoState[FLFlippableVideoView.PlaybackState.Preparing.ordinal()] = 5;
      $SwitchMap$flipboard$gui$FLFlippableVideoView$VideoState[FLFlippableVideoView.PlaybackState.Buffering.ordinal()] = 6;
      $SwitchMap$flipboard$gui$FLFlippableVideoView$VideoState[FLFlippableVideoView.PlaybackState.Error.ordinal()] = 7;
   }
}
