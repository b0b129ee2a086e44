/*
 * Reports first-launch page changes once the flip view settles. When the page now shown differs
 * from the recorded start page, it builds an exit event for the old page and an enter event for
 * the new one. It tags both events as new or existing user, submits exit before enter, and records
 * the new page as the start page.
 */
package flipboard.activities;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import flipboard.flip.FlipView;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;

class FirstLaunchPageChangeHandler implements Function1<FlipView.State, Unit> {
    final FirstLaunchCategoryPickerActivity activity;

    FirstLaunchPageChangeHandler(final FirstLaunchCategoryPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(FlipView.State state) {
        // Flip states other than IDLE are ignored, so each settled flip yields at most one exit
        // and enter pair.
        if (state == FlipView.State.IDLE) {
            FirstLaunchCategoryPickerActivity.FirstLaunchPage type = activity.getCurrentPageType();
            // Settling back on the same page logs nothing.
            if (activity.startPage != type) {
                UsageEvent exitEvent = UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.firstlaunch);
                exitEvent.set(UsageEvent.CommonEventData.type, activity.startPage);
                // Leaving category_selector is marked success 0 and leaving cover success 1; other
                // pages carry no success value.
                if (activity.startPage == FirstLaunchCategoryPickerActivity.FirstLaunchPage.category_selector) {
                    exitEvent.set(UsageEvent.CommonEventData.success, 0);
                } else if (activity.startPage == FirstLaunchCategoryPickerActivity.FirstLaunchPage.cover) {
                    exitEvent.set(UsageEvent.CommonEventData.success, 1);
                }
                UsageEvent enterEvent = UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.firstlaunch);
                enterEvent.set(UsageEvent.CommonEventData.type, type);
                if (FirstLaunchCategoryPickerActivity.FirstLaunchPage.cover == activity.getCurrentPageType()) {
                    // Each arrival on the cover page raises the saved app_view_count by one and
                    // puts it on the enter event; a missing value counts as 0, so the first visit
                    // reports 1.
                    int count = FlipboardManager.getInstance().getPrefs().getInt("app_view_count", 0) + 1;
                    FlipboardManager.getInstance().getPrefs().edit().putInt("app_view_count", count).apply();
                    enterEvent.set(UsageEvent.CommonEventData.view_count, count);
                }
                // A user without a uid is reported as new_user; otherwise both events say
                // existing_user.
                if (!FlipboardManager.getInstance().getCurrentUser().hasUid()) {
                    exitEvent.set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.new_user);
                    enterEvent.set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.new_user);
                } else {
                    exitEvent.set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.existing_user);
                    enterEvent.set(UsageEvent.CommonEventData.method, UsageEvent.MethodEventData.existing_user);
                }
                exitEvent.submit();
                enterEvent.submit();
                // Later flips are compared against this page.
                activity.startPage = type;
            }
        }
        return Unit.INSTANCE;
    }
}
