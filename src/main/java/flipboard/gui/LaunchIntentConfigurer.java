/*
 * Intent callback handed to the section launcher. It sets a boolean launch extra to false before
 * the intent is used.
 */
package flipboard.gui;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class LaunchIntentConfigurer implements Function1<Intent, Unit> {
    final ShareClickListener owner;

    LaunchIntentConfigurer(ShareClickListener owner) {
        this.owner = owner;
    }

    @Override
    public Unit invoke(Intent intent) {
        intent.putExtra("launched_by_flipboard_activity", false);
        // Returns null rather than the Unit instance. The shown caller passes this object along
        // without reading its result.
        return null;
    }
}
