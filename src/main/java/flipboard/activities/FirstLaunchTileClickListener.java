/*
 * Click listener for first-launch tiles that passes the tapped view to
 * FirstLaunchCategoryPickerActivity.onTileClicked.
 */
package flipboard.activities;

import android.view.View;

class FirstLaunchTileClickListener implements View.OnClickListener {

    final FirstLaunchCategoryPickerActivity activity;

    FirstLaunchTileClickListener(FirstLaunchCategoryPickerActivity firstLaunchCategoryPickerActivity) {
        this.activity = firstLaunchCategoryPickerActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onTileClicked(view);
    }
}
