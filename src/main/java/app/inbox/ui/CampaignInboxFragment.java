/*
 * Parent fragment of the campaign inbox, which places a list child and a detail child through its
 * inner fragment manager. In dual pane they sit in separate containers; otherwise the detail is
 * started in the inbox container and may go on the back stack. openCampaign and closeCampaign
 * update campaignOpen and campaignId, and showCampaignDetail and updateSelectionView read these
 * two fields to decide what to show. onViewCreated picks the starting layout from the
 * launch_source argument.
 */
package app.inbox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.resourceids.ViewIds;
import app.sdk.LayoutIds;
import app.sdk.inbox.listener.CampaignInboxListener;
import app.sdk.inbox.util.FragmentTransactions;
import app.sdk.settings.SdkSettings;

/**
 * Parent frag for inbox
 * contains 2 children - list (InboxListFragment) + detail (CampaignDetailFragment)
 */
public class CampaignInboxFragment extends BaseFragment implements CampaignInboxListener {
    /**
     * Set by openCampaign, by setCampaignOpen and by a dual-pane close that removes a detail. It
     * decides whether onViewCreated reopens the detail and whether the select view is hidden.
     */
    private boolean campaignOpen;
    /**
     * Holds the campaign last opened or passed in the launch arguments. New detail fragments are
     * built from it, and closeCampaign acts only on a matching id.
     */
    private String campaignId;
    /**
     * May be null, in which case setTitle falls back to the activity's support action bar.
     */
    private Toolbar toolbar;

    /**
     * Adds a list when the inbox container is empty. When recreation is requested and the
     * container holds any other fragment, such as a single-pane detail, it pops the back stack
     * first and then adds a fresh list.
     */
    private void ensureInboxFragment() {
        Fragment inboxFragment = getInnerFragmentManager().findFragmentById(ViewIds.inbox_fragment_container);
        if (inboxFragment == null) {
            addInboxFragment();
        }else if(shouldRecreateFragments() &&
                !(inboxFragment instanceof InboxListFragment)) {
            popBackStack();
            addInboxFragment();
        }
    }

    private void addInboxFragment() {
        String tag = InboxListFragment.class.getName();
        InboxListFragment inboxFragment = InboxListFragment.newInstance();
        FragmentTransactions.startFragment(getInnerFragmentManager(), ViewIds.inbox_fragment_container, inboxFragment, tag, null, false);
    }

    /**
     * Starts a new detail only when none exists under its tag, when recreation is requested, or,
     * in dual pane, when the existing one has no arguments or a different campaignId. Example: in
     * dual pane with "a" shown, opening "b" creates a new detail; in single pane the existing
     * detail is kept even for a different id.
     */
    private void showCampaignDetail(boolean addToBackStack) {
        Bundle bundle = new Bundle();
        bundle.putString("campaignId", campaignId);
        String tag = CampaignDetailFragment.class.getName();

        Fragment fragment = getInnerFragmentManager().findFragmentByTag(tag);
        if(fragment == null || shouldRecreateFragments()
                || (isDualPane() && (fragment.getArguments() == null
                || !TextUtils.equals(campaignId, fragment.getArguments().getString("campaignId"))))){
            fragment = CampaignDetailFragment.newInstance(bundle);
            if(isDualPane()){
                FragmentTransactions.startFragment(getInnerFragmentManager(), ViewIds.detail_fragment_container, fragment, tag, null, false);
            }else{
                // The detail is tagged for the back stack only in single pane and only when asked,
                // so popBackStack can later remove it.
                String backStackTag = addToBackStack ? CampaignInboxFragment.class.getName() : null;
                FragmentTransactions.startFragment(getInnerFragmentManager(), ViewIds.inbox_fragment_container, fragment, tag, backStackTag, false);
            }
        }
    }

    public static CampaignInboxFragment newInstance(Bundle bundle) {
        CampaignInboxFragment frag = new CampaignInboxFragment();
        frag.setArguments(bundle);
        return frag;
    }

    public boolean isCampaignOpen() {
        return campaignOpen;
    }

    /**
     * Returns false after popping an entry, and true when the inner back stack was already empty.
     */
    public boolean popBackStack() {
        FragmentManager fm = getInnerFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return false;
        }
        return true;
    }

    public void updateSelectionView() {
        View view = getView();
        View selectView = null;
        if(view != null){
            selectView = view.findViewById(ViewIds.select_campaign_view);
        }
        // The select view is touched only in dual pane and only once the view exists. It is shown
        // while no campaign is open.
        if (isDualPane()
                && selectView != null) {
            setSelectViewVisible(!campaignOpen, selectView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(LayoutIds.hs__campaign_inbox_fragment, container, false);
        return view;
    }

    @Override
    public void openCampaign(String id) {
        campaignOpen = true;
        campaignId = id;
        showCampaignDetail(true);
        updateSelectionView();
    }

    @Override
    public void closeCampaign(String id) {
        // Nothing happens in single pane or for an id other than the open one. campaignOpen is
        // cleared only if a detail fragment was found and removed.
        if(isDualPane()) {
            if (!TextUtils.isEmpty(id)
                    && id.equals(campaignId)) {
                CampaignDetailFragment fragment = (CampaignDetailFragment) getInnerFragmentManager().findFragmentById(ViewIds.detail_fragment_container);
                if (fragment != null) {
                    FragmentTransactions.removeFragment(getInnerFragmentManager(), fragment);
                    campaignOpen = false;
                    updateSelectionView();
                }
            }
        }
    }

    public void prepareMenu(Menu menu) {
            // Menu preparation goes to the fragment in the inbox container, when there is one.
            InboxListFragment ilf = (InboxListFragment)
                    getInnerFragmentManager().findFragmentById(ViewIds.inbox_fragment_container);
            if(ilf != null){
                ilf.prepareMenu(menu);
            }
    }

    public void setTitle(String title) {
        if(toolbar != null){
            toolbar.setTitle(title);
        }else{
            // With no toolbar, the title goes to the host's support action bar, if it has one;
            // this requires the host to be an AppCompatActivity.
            AppCompatActivity aca = (AppCompatActivity) getHostActivity(this);
            android.support.v7.app.ActionBar ab = aca.getSupportActionBar();
            if(ab != null){
                ab.setTitle(title);
            }
        }
    }

    public void setCampaignOpen(boolean open) {
        campaignOpen = open;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The options menu is switched on again on every resume.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is looked up in the host activity rather than in this fragment's own view.
        toolbar = (Toolbar) getHostActivity(this).findViewById(ViewIds.toolbar);
        Bundle bundle = getArguments();
        int launch_source = 0;
        if (bundle != null) {
            launch_source = bundle.getInt("launch_source", 0);
        }

        // A launch_source of 1 or 3 opens straight into the detail for the campaignId argument,
        // with no back-stack entry; bundle is non-null here because launch_source stays 0 without
        // it. Any other value shows the list and reopens the detail only if campaignOpen is
        // already true.
        if (launch_source == 1
                || launch_source == 3) {
            if (isDualPane())
                ensureInboxFragment();
            campaignId = bundle.getString("campaignId");
            showCampaignDetail(false);
        } else {
            ensureInboxFragment();
            if (campaignOpen) {
                showCampaignDetail(true);
            }
        }
        updateSelectionView();

        // hideLogo is a nullable Boolean, so the logo is hidden only when it is set and true.
        Boolean hideLogo = SdkSettings.getInstance().config.hideLogo;
        if(hideLogo != null && hideLogo){
            ImageView logo = (ImageView) view.findViewById(ViewIds.hs_logo);
            logo.setVisibility(View.GONE);
        }
    }

    /**
     * A null view is ignored; false sets GONE rather than INVISIBLE.
     */
    public void setSelectViewVisible(boolean flag, View selectView) {
        if (selectView != null) {
            if (flag) {
                selectView.setVisibility(View.VISIBLE);
            } else {
                selectView.setVisibility(View.GONE);
            }
        }
    }
}
