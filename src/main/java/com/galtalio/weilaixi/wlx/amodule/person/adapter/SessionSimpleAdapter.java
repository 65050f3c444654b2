/*
 * Shows a filterable list of name rows built from maps that carry a "name" key. The SimpleAdapter
 * superclass is given no layout and no key mapping, so getView inflates material_item itself and
 * binds only the name text. getFilter returns one shared filter that matches names against a
 * snapshot of the data taken at construction. Its publishResults then refills the displayed list
 * in place.
 */
package com.galtalio.weilaixi.wlx.amodule.person.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionSimpleAdapter extends SimpleAdapter implements Filterable {


    private static final String TAG = "SessionSimpleAdapter";
    private final Context mContext;
    private ArrayList<HashMap<String, String>> data;
    private String[] from;
    private int[] to;
    private MyFilter myFilter;
    private ArrayList<HashMap<String, String>> mOriginData;
    private int resource;

    /**
     * Because of the cast, the list must be an ArrayList of HashMap<String, String>. That same
     * list object is refilled by each filter run, while mOriginData copies its entries once and is
     * the only list that filtering reads.
     */
    public SessionSimpleAdapter(Context context
            , List<? extends Map<String, ?>> data) {
        super(context, data, 0, new String[0], new int[0]);
        mContext = context;
        this.data = (ArrayList<HashMap<String, String>>) data;
        this.mOriginData = new ArrayList<>(this.data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // mContext must be an Activity, since the layout inflater is taken from it by casting.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        final HashMap<String, String> map = data.get(position);
        String url = map.get("name");

        ViewHolder holder = null;
        View rowView = null;

        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.material_item, null);
            holder.icon = rowView.findViewById(R.id.icon);
            holder.showTv = new TextView[2];
            holder.showTv[0] = rowView.findViewById(R.id.name);
            holder.showTv[1] = rowView.findViewById(R.id.description);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the name text is set; the icon and description views found above are never written
        // by this adapter.
        holder.showTv[0].setText(map.get("name"));
        return rowView;
    }

    @Override
    public Filter getFilter() {
        if (myFilter == null) {
            myFilter = new MyFilter();
        }
        return myFilter;
    }

    class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<HashMap<String, String>> list = new ArrayList<>();

            for (HashMap<String, String> map : mOriginData) {
                // Matching is a case-sensitive substring test, so "ab" keeps "cab" and "abc" but
                // not "AB", and an empty constraint keeps every row. Every map must have a name
                // key.
                if (map.get("name").contains(constraint)) {
                    list.add(map);
                }
            }
            results.values = list;
            results.count = list.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            data.clear();
            data.addAll((Collection<HashMap<String, String>>) results.values);
            // When nothing matches, the adapter is invalidated rather than just marked as changed.
            if (results.count > 0) {
                SessionSimpleAdapter.this.notifyDataSetChanged();
            } else {
                SessionSimpleAdapter.this.notifyDataSetInvalidated();
            }
        }
    }


    class ViewHolder {
        ImageView icon;
        TextView[] showTv;
        ProgressBar downloadProgressBar;
    }


}
