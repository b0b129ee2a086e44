/*
 * Forwards a click to the category picker's subscribe handler, whatever view was clicked.
 */
package flipboard.activities;

import android.view.View;

class FirstLaunchCategoryXListener implements View.OnClickListener {

    final FirstLaunchCategoryPickerActivity activity;

    FirstLaunchCategoryXListener(FirstLaunchCategoryPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onSubscribeClicked();
    }
}
