package app.resources;

public final class LayoutResources {
    public static final int board_creator = R.layout.board_creator;
    public static final int fragment_discovery_explore_tab_list_view = R.layout.fragment_discovery_explore_tab_list_view;
    public static final int notifications_shared_with_you_fragment_layout = R.layout.notifications_shared_with_you_fragment_layout;
    public static final int notifications_sub_tabs = R.layout.notifications_sub_tabs;
    public static final int profile_metric_bar_item = R.layout.profile_metric_bar_item;
    public static final int profile_page = R.layout.profile_page;
}
