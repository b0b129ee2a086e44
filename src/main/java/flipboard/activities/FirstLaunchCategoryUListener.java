/*
 * Forwards a click on its view to the category picker, which unregisters its receivers; the view
 * itself is not inspected.
 */
package flipboard.activities;

import android.view.View;

class FirstLaunchCategoryUListener implements View.OnClickListener {

    final FirstLaunchCategoryPickerActivity activity;

    FirstLaunchCategoryUListener(FirstLaunchCategoryPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.unregisterReceivers();
    }
}
