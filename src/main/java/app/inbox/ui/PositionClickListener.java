/*
 * Click handler that passes its fixed position and the fragment's current activity to the detail
 * presenter's handleAction.
 */
package app.inbox.ui;

import android.view.View;

class PositionClickListener implements View.OnClickListener {

    private final CampaignDetailFragment fragment;
    private final int position;

    PositionClickListener(CampaignDetailFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        fragment.detailPresenter.handleAction(position, fragment.getActivity());
    }
}
