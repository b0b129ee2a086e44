/*
 * Shares the album's item within its section on click, tagging the action with the source
 * "layout". The album view's context must be a FlipboardActivity, or the cast fails.
 */
package flipboard.gui.section.item;

import android.view.View;

import app.R;
import flipboard.activities.FlipboardActivity;
import flipboard.util.SocialActions;

/**
 * Executes a share on albums when a corresponding click occurs
 */
class AlbumShareListener implements View.OnClickListener {
    final AlbumItemView view;

    AlbumShareListener(AlbumItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        FlipboardActivity context = (FlipboardActivity) view.getContext();
        SocialActions.share(context, view.item, view.section, "layout");
    }
}
