/*
 * Holds two lookup arrays, indexed by LayoutStyle ordinal, in which only FULL_BLEED is set to 1.
 */
package flipboard.gui.section.item;

// Maps layout style ordinals to switch case indices.
public final class LayoutStyleSwitchMap {
   public static final int[] $SwitchMap$flipboard$gui$section$item$StyledItem$LayoutStyle = new int[StyledItem.LayoutStyle.values().length];
   public static final int[] $SwitchMap$flipboard$gui$section$item$StyledItem$LayoutStyle$;

   static {
      // Every other style keeps Java's default 0, so a switch reading these arrays sends it to its
      // default branch.
      $SwitchMap$flipboard$gui$section$item$StyledItem$LayoutStyle[StyledItem.LayoutStyle.FULL_BLEED.ordinal()] = 1;
      $SwitchMap$flipboard$gui$section$item$StyledItem$LayoutStyle$ = new int[StyledItem.LayoutStyle.values().length];
      $SwitchMap$flipboard$gui$section$item$StyledItem$LayoutStyle$[StyledItem.LayoutStyle.FULL_BLEED.ordinal()] = 1;
   }
}
