/*
 * Click handler in a tablet social bar. It launches a section with share text, applies a switch
 * animation, and finishes the current activity.
 */
package flipboard.gui;

import android.app.Activity;
import android.view.View;

import app.resources.R;
import flipboard.gui.section.SectionLauncher;
import flipboard.service.Section;

class ShareClickListener implements View.OnClickListener {
    final SocialBarTablet socialBar;
    final Section section;
    final String shareText;

    ShareClickListener(SocialBarTablet socialBar, Section section, String shareText) {
        this.socialBar = socialBar;
        this.section = section;
        this.shareText = shareText;
    }

    @Override
    public void onClick(View v) {
        // The bar's context must be an Activity, or this cast throws.
        final Activity activity = (Activity) socialBar.getContext();
        SectionLauncher.from(section).launch(activity, shareText, -1, false, new LaunchIntentConfigurer(this));
        // Android requires this call straight after starting the activity for the animation to
        // apply to this switch.
        activity.overridePendingTransition(R.anim.switch_app_in, R.anim.switch_app_out);
        // Finishing closes the current screen, so back does not return to it.
        activity.finish();
    }
}
