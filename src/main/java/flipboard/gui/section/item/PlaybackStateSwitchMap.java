package flipboard.gui.section.item;

import flipboard.gui.FLFlippableVideoView;

// Maps video state ordinals to switch case indices.
public final class PlaybackStateSwitchMap {
   public static final int[] $SwitchMap$flipboard$gui$FLFlippableVideoView$VideoState = new int[FLFlippableVideoView.VideoState.values().length];

   static {
      $SwitchMap$flipboard$gui$FLFlippableVideoView$VideoState[FLFlippableVideoView.VideoState.Playing.ordinal()] = 1;
      $SwitchMap$flipboard$gui$FLFlippableVideoView$VideoState[FLFlippableVideoView.VideoState.Paused.ordinal()] = 2;
      $SwitchMap$flipboard$gui$FLFlippableVideoView$VideoState[FLFlippableVideoView.VideoState.Stopped.ordinal()] = 3;
      $SwitchMap$flipboard$gui$FLFlippableVideoView$VideoState[FLFlippableVideoView.VideoState.Buffered.ordinal()] = 4;
      $SwitchMap$flipboard$gui$FLFlippableVideoView$VideoState[FLFlippableVideoView.VideoState.Preparing.ordinal()] = 5;
      $SwitchMap$flipboard$gui$FLFlippableVideoView$VideoState[FLFlippableVideoView.VideoState.Buffering.ordinal()] = 6;
      $SwitchMap$flipboard$gui$FLFlippableVideoView$VideoState[FLFlippableVideoView.VideoState.Error.ordinal()] = 7;
   }
}
