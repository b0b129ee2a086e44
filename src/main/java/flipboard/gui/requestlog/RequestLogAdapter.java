/*
 * BaseAdapter over a raw list of RequestLogEntry objects, showing each entry's URL and how long
 * ago it started. Row views are reused, and their ViewHolder is kept in the view tag.
 */
package flipboard.gui.requestlog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.resources.LayoutResources;
import app.resources.ViewIds;

import flipboard.gui.FLStaticTextView;
import flipboard.model.RequestLogEntry;
import flipboard.util.RelativeTime;

import java.util.List;

class RequestLogAdapter extends BaseAdapter {
    final RequestLogFragment fragment;
    /**
     * Every element must be a RequestLogEntry, because getItem casts. The same list is given to
     * the tap listener, so positions match.
     */
    final List entries;

    RequestLogAdapter(RequestLogFragment fragment, List entries) {
        this.fragment = fragment;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public RequestLogEntry getItem(int position) {
        return (RequestLogEntry) entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RequestLogFragment.ViewHolder holder;
        // New rows are inflated and configured once, and their holder is stored as the tag.
        // Recycled rows take the holder back from the tag and skip that setup.
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), LayoutResources.settings_click_row, null);
            holder = new RequestLogFragment.ViewHolder();
            convertView.setTag(holder);
            holder.titleView = (FLStaticTextView) convertView.findViewById(ViewIds.settings_click_row_text);
            holder.titleView.setBounds(2, 14);
            // Up to eight lines of URL are shown.
            holder.titleView.setMaxLines(8);
            holder.footerView = (FLStaticTextView) convertView.findViewById(ViewIds.settings_click_row_footer);
            holder.footerView.setVisibility(View.VISIBLE);
        } else {
            holder = (RequestLogFragment.ViewHolder) convertView.getTag();
        }
        RequestLogEntry entry = getItem(position);
        holder.titleView.setText(entry.url);
        // Formatted relative to the current time from the entry's start timestamp.
        holder.footerView.setText(RelativeTime.formatShortRelativeTime(fragment.getActivity(), entry.startTimeUTC));
        return convertView;
    }
}
