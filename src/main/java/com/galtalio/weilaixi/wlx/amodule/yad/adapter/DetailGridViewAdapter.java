/*
 * Supplies a grid of screenshot images, where each cell is an image view showing one Bitmap from
 * the list. Cells are recycled through a holder kept in the view's tag. setData only swaps the
 * list reference, so the grid shows new bitmaps after notifyDataSetChanged or a relayout.
 */
package com.galtalio.weilaixi.wlx.amodule.yad.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galtalio.weilaixi.wlx.R;

import java.util.ArrayList;

public class DetailGridViewAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<Bitmap> lists;

    public DetailGridViewAdapter(Context context, ArrayList<Bitmap> list) {
        this.context = context;
        this.lists = list;
    }

    public void setData(ArrayList<Bitmap> list) {
        this.lists = list;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid rather than failing, and getItem is then never called.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Bitmap getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the lookup happen once per new cell. Recycled cells reuse the cached image
        // view and only receive a new bitmap.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gv_item, null);
            holder.screenShot = convertView.findViewById(R.id.gv_detailpage_appscreenshot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.screenShot.setImageBitmap(getItem(position));
        return convertView;
    }

    private static class ViewHolder {
        ImageView screenShot;
    }


}
