/*
 * List adapter for search results, with two view types: profile rows and a non-clickable loading
 * spinner row. Items are appended or cleared only on the UI thread, and each change triggers
 * notifyDataSetChanged. getView picks a layout from the item's feed type, reuses recycled profile
 * rows through a ViewHolder tag, and resets the icon and subtitle on every bind.
 */
package flipboard.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import app.resources.R;
import flipboard.model.SearchResultItem;
import flipboard.util.FlipUtils;
import flipboard.util.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter implements Filterable {
    private final List<SearchResultItem> items = new ArrayList<SearchResultItem>();
    private Context context;
    private LayoutInflater inflater;

    public SearchResultAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(SearchResultItem item) {
        // Checks the UI thread before mutating, because the list backs a live ListView.
        FlipUtils.checkUiThread("SearchListAdapter:add_item");
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Only loading rows are disabled. Profile rows and rows of an unknown type stay clickable.
        return getItemViewType(position) != 1;
    }

    public void addAll(List<SearchResultItem> newItems) {
        FlipUtils.checkUiThread("SearchListAdapter:addAll_items");
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a profile row and type 1 is the loading spinner.
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted before a row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 matches Adapter.IGNORE_ITEM_VIEW_TYPE. The list view does not recycle such rows,
        // which applies to unknown feed types and out-of-range positions.
        int viewType = -1;
        if (position < items.size() && !items.isEmpty()) {
            SearchResultItem item = items.get(position);
            String feedType = item.feedType;
            if (feedType.equalsIgnoreCase(SearchResultItem.FEED_TYPE_PROFILE)) {
                viewType = 0;
            } else if (feedType.equalsIgnoreCase(SearchResultItem.FEED_TYPE_LOADING)) {
                viewType = 1;
            }
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (position < items.size() && !items.isEmpty()) {
            final SearchResultItem item = items.get(position);
            // Every row that is not a loading row, including type -1, is drawn with the profile
            // layout.
            if (getItemViewType(position) != 1) {
                final ViewHolder holder;
                if (view != null) {
                    // A recycled view of this type was built below, so its tag is always a
                    // ViewHolder.
                    holder = (ViewHolder) view.getTag();
                } else {
                    // Inflating with a null parent means the row's layout params come from the
                    // ListView when the row is added.
                    view = inflater.inflate(R.layout.source_profile_search_result, null);
                    holder = new ViewHolder();
                    holder.icon = (ImageView) view.findViewById(R.id.result_icon);
                    holder.titleText = (UsernameTextView) view.findViewById(R.id.title_text);
                    holder.subtitleText = (FLStaticTextView) view.findViewById(R.id.sub_title_text);
                    view.setTag(holder);
                }
                if (item.imageURL != null) {
                    ImageManager.ImageRequestBuilder builder = ImageManager.createRequestBuilder(inflater.getContext());
                    builder.circleCrop();
                    builder.placeholder(R.drawable.icon_profile_down);
                    builder.load(item.imageURL).into(holder.icon);
                } else {
                    // The placeholder is set explicitly so a recycled row never keeps a previous
                    // result's image.
                    holder.icon.setImageResource(R.drawable.icon_profile_down);
                }
                holder.titleText.setText(item.title);
                holder.titleText.setVerifiedType(item.verifiedType);
                FLStaticTextView flStaticTextView = holder.subtitleText;
                String description = item.description;
                // A null description becomes empty so recycled rows don't show stale subtitles.
                if (description == null) {
                    description = "";
                }
                flStaticTextView.setText(description);
            } else if (convertView == null) {
                //spinner
                view = View.inflate(context, R.layout.content_drawer_row_loading, null);
            }
        }
        // For a position outside the list, the recycled view or null is returned unchanged.
        return view;
    }

    /**
     * Stored as the row's tag so rebinding skips findViewById.
     */
    static class ViewHolder {
        ImageView icon;
        UsernameTextView titleText;
        FLStaticTextView subtitleText;

        ViewHolder() {
        }
    }

    public void clear() {
        FlipUtils.checkUiThread("SearchListAdapter:clear");
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return null;
    }


}
