package flipboard.gui.section;

public final class PlaybackStateSwitchMap {
    public static final int[] eventOrdinals = new int[c.k.a.a.a_2.values().length];

    static {
        eventOrdinals[c.k.a.a.a_2.PAUSE.ordinal()] = 1;
        eventOrdinals[c.k.a.a.a_2.RESUME.ordinal()] = 2;
    }
}
