/*
 * Fills a list view with one row per grouped HistoryDayItem. The group's key goes in the date
 * text, and its children's titles go in the title text, each title prefixed with a bullet. A view
 * handed back for reuse is refilled instead of inflated again, and item ids are just positions.
 */
package historydata;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cj.ad.ly.R;

import java.util.List;

/** Rows of today in history: a group's date, then the titles of its events. */
public class HistoryDayAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<HistoryDayItem> items;

    public HistoryDayAdapter(Activity activity, List<HistoryDayItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HistoryDayItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflates only when no view is offered for reuse, attaching to parent only for layout
            // parameters.
            view = activity.getLayoutInflater().inflate(R.layout.ly_item_history, parent, false);
        }
        HistoryDayItem group = items.get(position);
        StringBuilder titles = new StringBuilder();
        for (HistoryDayItem child : group.getChildren()) {
            // A newline goes before every title but the first; for example, children A and B give
            // "• A", then a line break, then "• B". A group without children shows empty text.
            titles.append(titles.length() == 0 ? "" : "\n").append("• ").append(child.getTitle());
        }
        ((TextView) view.findViewById(R.id.tv_date)).setText(group.getGroupKey());
        ((TextView) view.findViewById(R.id.tv_title)).setText(titles);
        return view;
    }
}
