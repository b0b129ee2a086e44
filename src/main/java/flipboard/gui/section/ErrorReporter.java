package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;

/** The screen a section's magazine grid opens its items from, with where the user came from (for the usage). */
class ErrorReporter {
    final FlipboardActivity activity;
    final String navFrom;

    ErrorReporter(FlipboardActivity activity, String navFrom) {
        this.activity = activity;
        this.navFrom = navFrom;
    }

    FlipboardActivity getHostActivity() {
        return activity.getHostActivity();
    }
}
