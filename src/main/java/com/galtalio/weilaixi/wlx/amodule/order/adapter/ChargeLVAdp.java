/*
 * Turns a list of drawable resource ids into rows of the payment-method list. Each row is a
 * CheckedTextView from charge_lv_item, and its left compound drawable is that row's icon. Recycled
 * rows are reused and only their icon is replaced.
 */
package com.galtalio.weilaixi.wlx.amodule.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.bases.MyBaseAdapter;

import java.util.List;

/**
 * 支付方式列表：每行一个支付方式的图标，选中状态由单选的ListView勾选
 */
public class ChargeLVAdp extends MyBaseAdapter<Integer> {

    public ChargeLVAdp(Context context, List<Integer> list) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, List<Integer> list, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.charge_lv_item, parent, false);
        }
        ((CheckedTextView) convertView).setCompoundDrawablesWithIntrinsicBounds(list.get(position), 0, 0, 0);
        return convertView;
    }
}
