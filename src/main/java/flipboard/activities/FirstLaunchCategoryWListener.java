/*
 * Forwards a click to the category picker's page-selected handler, whatever view was clicked.
 */
package flipboard.activities;

import android.view.View;

class FirstLaunchCategoryWListener implements View.OnClickListener{

    final FirstLaunchCategoryPickerActivity activity;

    FirstLaunchCategoryWListener(FirstLaunchCategoryPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onPageSelected();
    }
}
