/*
 * Builds and drives the discovery screen: a tab strip bound to a ViewPager of explore pages, a
 * search box that opens the search activity, and a live content guide feed. getView inflates the
 * layout, wires the adapter and listeners, and subscribes to the watched contentGuide.json. Each
 * new version of that file is parsed on the io scheduler, filtered for sections, and applied to
 * the adapter on the main thread, with the subscription bound to the activity's lifecycle.
 * setMessage and dismiss use the adapter, so getView must run before either is called.
 * PageChangeListener reads and writes currentPage.
 */
package flipboard.gui.discovery;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.R;
import app.util.ColorUtils;
import app.rx.LifecycleTransformer;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.ExploreViewPagerAdapter;
import flipboard.gui.PromptView;
import flipboard.gui.search.SearchPhoneActivity;
import flipboard.service.ConfigSettingHolder;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;

public class DiscoveryView implements PromptView {
    private final FlipboardActivity activity;
    private final ViewGroup container;
    /**
     * Assigned in getView and used by the helper listeners; null until then.
     */
    ExploreViewPagerAdapter adapter;

    /**
     * Last selected pager position; -1 before any page has been selected.
     */
    int currentPage = -1;

    public DiscoveryView(FlipboardActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public View getView() {
        View view = activity.getLayoutInflater().inflate(R.layout.fragment_discovery, container, false);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.fragment_discovery_explore_tab);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.fragment_discovery_explore_view_pager);
        TextView searchBox = (TextView) view.findViewById(R.id.search_box_place_holder);
        // Touches that reach the root are consumed there and not passed on.
        view.setOnTouchListener(new TouchConsumer(this));

        adapter = new ExploreViewPagerAdapter(activity);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        ConfigSettingHolder contentGuideJson = FlipboardManager.getInstance().watchedFile("contentGuide.json");
        // Guides that are null or lack sections are dropped before reaching the subscriber.
        contentGuideJson.asObservable().observeOn(io.reactivex.schedulers.Schedulers.io()).map(new ContentGuideParser(this)).filter(new SectionsPresentPredicate(this)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(LifecycleTransformer.bindTo(activity))
            .subscribe(new AdSubscriber(this, tabLayout));
        contentGuideJson.fetch();

        Drawable drawable = android.support.v4.content.res.ResourcesCompat.getDrawable(activity.getResources(), R.drawable.tabbar_search, null);
        drawable.setColorFilter(ColorUtils.getColorFilter(activity, R.color.nav_gray));
        // setCompoundDrawables draws nothing without explicit bounds; the intrinsic size keeps the
        // icon unscaled.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        searchBox.setCompoundDrawables(drawable, null, null, null);
        searchBox.setOnClickListener(new SearchClickListener(this));

        final Intent intent = activity.getIntent();
        if (intent.hasExtra("search_text")) {
            final String searchText = intent.getStringExtra("search_text");
            startSearch(searchText);
        }
        return view;
    }


    /**
     * Starts SearchPhoneActivity.
     */
    public void startSearch(String searchText) {
        Intent intent = new Intent(activity, SearchPhoneActivity.class);
        // Null or empty text opens search with no preset term, the same as a tap on the search
        // box.
        if (searchText != null && !searchText.isEmpty()) {
            intent.putExtra("search_term", searchText);
        }
        activity.startActivity(intent);
        // Zero for both animations makes the switch to search instant.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void setMessage(String message) {
        // The fragment calls this with null each time it becomes visible, which restarts
        // auto-scroll of the current tab.
        adapter.startCurrentTabAutoScroll();
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.search).set(UsageEvent.CommonEventData.nav_from, message).submit();
        // The flag is cleared the first time the screen is entered; the check avoids rewriting it
        // once it is already false.
        if (FlipboardManager.getInstance().getPrefs().getBoolean("pref_key_show_discovery_unread_indicator_once_explore_spotlight", true)) {
            FlipboardManager.getInstance().getPrefs().edit().putBoolean("pref_key_show_discovery_unread_indicator_once_explore_spotlight", false).apply();
        }
    }

    @Override
    public void dismiss() {
        // Stops the auto-scroll started by setMessage or by selecting page 0.
        adapter.stopCurrentTabAutoScroll();
    }
}
