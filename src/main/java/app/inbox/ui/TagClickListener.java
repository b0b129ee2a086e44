/*
 * Opens, through the inbox listener, the campaign whose id is the clicked view's tag.
 */
package app.inbox.ui;

import android.view.View;

class TagClickListener implements View.OnClickListener {

    private final InboxListFragment inbox;

    TagClickListener(InboxListFragment inbox) {
        this.inbox = inbox;
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // If b_2.d holds for the search menu item, the presenter is first flagged as opened from
        // search and told to restore the search.
        if(com.helpshift.views.b_2.d(inbox.searchMenuItem)){
            inbox.inboxPresenter.setOpenedFromSearch(true);
            inbox.inboxPresenter.setRestoreSearch(true);
        }
        inbox.getInboxListener().openCampaign(tag);
    }
}
