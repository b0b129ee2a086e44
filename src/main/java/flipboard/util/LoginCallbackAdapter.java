/*
 * Kotlin callback for a login started by a section link. After a successful login it repeats the
 * span's click on the same view, and otherwise it does nothing.
 */
package flipboard.util;

import android.view.View;

import flipboard.activities.LoginResult;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class LoginCallbackAdapter implements Function1<LoginResult, Unit> {
    final SectionLinkSpan2 span;
    final View view;

    LoginCallbackAdapter(SectionLinkSpan2 span, View view) {
        this.span = span;
        this.view = view;
    }

    @Override
    public Unit invoke(LoginResult result) {
        if (result.isSuccess()) {
            span.onClick(view);
        }
        // Function1 from Kotlin requires a Unit result, so the Unit singleton is returned.
        return Unit.INSTANCE;
    }
}
