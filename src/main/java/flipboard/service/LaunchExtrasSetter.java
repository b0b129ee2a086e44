/*
 * Kotlin callback that writes the three launch flags into an Intent as boolean extras. The third
 * extra is true when the activity flag is set or a source name is present, so a non-null source
 * name alone sets it. It returns null in place of Unit.
 */
package flipboard.service;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class LaunchExtrasSetter implements Function1<Intent, Unit> {
    final boolean openedFromSeneca;
    final boolean launchedFromSamsung;
    final boolean launchedByActivity;
    final String sourceName;

    LaunchExtrasSetter(boolean openedFromSeneca, boolean launchedFromSamsung, boolean launchedByActivity, String sourceName) {
        this.openedFromSeneca = openedFromSeneca;
        this.launchedFromSamsung = launchedFromSamsung;
        this.launchedByActivity = launchedByActivity;
        this.sourceName = sourceName;
    }

    @Override
    public Unit invoke(Intent intent) {
        intent.putExtra("opened_from_seneca", openedFromSeneca);
        intent.putExtra("extra_launched_from_samsung", launchedFromSamsung);
        intent.putExtra("launched_by_flipboard_activity", launchedByActivity || sourceName != null);
        return null;
    }
}
