/*
 * Shows a list of strings in top_popup_item rows for a popup. The type passed to the constructor
 * sets the text alignment: 0 centres it, 1 aligns it left, 2 aligns it right, and any other value
 * keeps the layout's own gravity.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;

import java.util.ArrayList;

public class PopupAdapter extends BaseAdapter {

    private Context myContext;
    private LayoutInflater inflater;
    private ArrayList<String> myItems;
    private int myType;

    /**
     * The items list reference is kept, not copied.
     */
    public PopupAdapter(Context context, ArrayList<String> items, int type) {
        myContext = context;
        myItems = items;
        this.myType = type;
        inflater = LayoutInflater.from(myContext);
    }

    @Override
    public int getCount() {
        return myItems.size();
    }

    @Override
    public String getItem(int position) {
        return myItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PopupHolder holder;
        if (convertView == null) {
            holder = new PopupHolder();
            // With a null parent, the root layout parameters from the XML are not applied when
            // inflating.
            convertView = inflater.inflate(R.layout.top_popup_item, null);
            holder.itemNameTv = convertView.findViewById(R.id.popup_tv);
            // Alignment is set only when a row is created. That is enough because every row shares
            // the same myType, so a recycled row already has the right gravity.
            if (myType == 0) {
                holder.itemNameTv.setGravity(Gravity.CENTER);
            } else if (myType == 1) {
                holder.itemNameTv.setGravity(Gravity.LEFT);
            } else if (myType == 2) {
                holder.itemNameTv.setGravity(Gravity.RIGHT);
            }
            convertView.setTag(holder);
        } else {
            holder = (PopupHolder) convertView.getTag();
        }

        String text = getItem(position);
        holder.itemNameTv.setText(text);
        return convertView;
    }

    private class PopupHolder {
        TextView itemNameTv;
    }
}
