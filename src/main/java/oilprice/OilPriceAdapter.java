/*
 * Feeds a ListView from a list of OilPrice rows, binding each city's name and four prices into a
 * ly_item_oil_price row.
 */
package oilprice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cj.ad.ly.R;

import java.util.List;

/** One row per city: its name and its four prices. */
public class OilPriceAdapter extends BaseAdapter {
    /**
     * The list passed in is kept by reference, not copied.
     */
    private final List<OilPrice> items;

    public OilPriceAdapter(List<OilPrice> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public OilPrice getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is just its position, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused, and inflation happens only when there is none; false leaves
        // attaching the new row to the ListView.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_oil_price, parent, false);
        }
        // Every text is set on each call, so a recycled row keeps none of the previous city's
        // values.
        OilPrice price = items.get(position);
        ((TextView) view.findViewById(R.id.tv_city)).setText(price.getCity());
        ((TextView) view.findViewById(R.id.tv_92)).setText(price.getPrice92());
        ((TextView) view.findViewById(R.id.tv_95)).setText(price.getPrice95());
        ((TextView) view.findViewById(R.id.tv_98)).setText(price.getPrice98());
        ((TextView) view.findViewById(R.id.tv_0)).setText(price.getPrice0());
        return view;
    }
}
