/*
 * Supplies one grid cell per HoroscopeItem, in list order. Each cell's image comes from the item's
 * drawable resource id and its text from the item's name. A view handed back for reuse is refilled
 * instead of inflated again.
 */
package horoscopedata;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cj.ad.ly.R;

import java.util.List;

/** The grid of signs, in the list's order: icon and name. */
public class HoroscopeAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<HoroscopeItem> items;

    public HoroscopeAdapter(Activity activity, List<HoroscopeItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HoroscopeItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated only when the grid offers no view to reuse; parent supplies layout
            // parameters without attaching.
            view = activity.getLayoutInflater().inflate(R.layout.ly_item_horoscope, parent, false);
        }
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(items.get(position).getDrawableRes());
        ((TextView) view.findViewById(R.id.tv_name)).setText(items.get(position).getName());
        return view;
    }
}
