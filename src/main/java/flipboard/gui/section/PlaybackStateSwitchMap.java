/*
 * Lookup from an ActivityEvent ordinal to a switch case: PAUSE maps to 1, RESUME to 2, and every
 * other event to 0.
 */
package flipboard.gui.section;

public final class PlaybackStateSwitchMap {
    public static final int[] eventOrdinals = new int[com.trello.rxlifecycle2.android.ActivityEvent.values().length];

    static {
        eventOrdinals[com.trello.rxlifecycle2.android.ActivityEvent.PAUSE.ordinal()] = 1;
        eventOrdinals[com.trello.rxlifecycle2.android.ActivityEvent.RESUME.ordinal()] = 2;
    }
}
