package flipboard.gui;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Cancels the default slide so the page stays in place
        view.setTranslationX(view.getWidth() * -position);
        if (position <= -1.0F || position >= 1.0F) {
            view.setAlpha(0.0F);
        } else if (position == 0) {
            view.setAlpha(1.0F);
        } else {
            // Fade the page relative to its offset.
            view.setAlpha(1.0F - Math.abs(position));
        }
    }
}
