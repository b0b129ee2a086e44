/*
 * Int arrays indexed by enum ordinal translate HomeWidget.Size and HomeWidget.Action constants
 * into case numbers starting at 1, and are filled once in the static initializer when the class
 * loads. Any constant not assigned keeps the array default of 0.
 */
package flipboard.widget;

/**
 * Ordinal lookup tables for switches over the widget enums.
 */
public final class WidgetSizeSwitchMaps {
    /**
     * Sizing from values().length means a constant added to the enum gets a slot that stays 0.
     */
    public static final int[] $SwitchMap$flipboard$widget$HomeWidget$Size = new int[HomeWidget.Size.values().length];
    public static final int[] $SwitchMap$flipboard$widget$HomeWidget$Size$;
    public static final int[] $SwitchMap$flipboard$widget$HomeWidget$Action;
    public static final int[] $SwitchMap$flipboard$widget$HomeWidget$Size$$;

    static {
        $SwitchMap$flipboard$widget$HomeWidget$Size[HomeWidget.Size.Small.ordinal()] = 1;
        $SwitchMap$flipboard$widget$HomeWidget$Size[HomeWidget.Size.Medium.ordinal()] = 2;
        $SwitchMap$flipboard$widget$HomeWidget$Size[HomeWidget.Size.Large.ordinal()] = 3;
        $SwitchMap$flipboard$widget$HomeWidget$Size$ = new int[HomeWidget.Size.values().length];
        $SwitchMap$flipboard$widget$HomeWidget$Size$[HomeWidget.Size.Small.ordinal()] = 1;
        $SwitchMap$flipboard$widget$HomeWidget$Size$[HomeWidget.Size.Medium.ordinal()] = 2;
        $SwitchMap$flipboard$widget$HomeWidget$Size$[HomeWidget.Size.Large.ordinal()] = 3;
        $SwitchMap$flipboard$widget$HomeWidget$Action = new int[HomeWidget.Action.values().length];
        $SwitchMap$flipboard$widget$HomeWidget$Action[HomeWidget.Action.ACTION_NEXT_ITEM.ordinal()] = 1;
        $SwitchMap$flipboard$widget$HomeWidget$Action[HomeWidget.Action.ACTION_PREVIOUS_ITEM.ordinal()] = 2;
        // This table numbers only Small as 1 and Large as 2; Medium keeps 0, so a switch using it
        // treats Medium like any unlisted constant.
        $SwitchMap$flipboard$widget$HomeWidget$Size$$ = new int[HomeWidget.Size.values().length];
        $SwitchMap$flipboard$widget$HomeWidget$Size$$[HomeWidget.Size.Small.ordinal()] = 1;
        $SwitchMap$flipboard$widget$HomeWidget$Size$$[HomeWidget.Size.Large.ordinal()] = 2;
    }
}
