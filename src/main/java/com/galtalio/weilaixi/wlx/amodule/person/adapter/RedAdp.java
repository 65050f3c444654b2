/*
 * Shows coupons from maps holding couponAmount, couponName and endDate, with ¥ before the amount
 * and a validity label before the date.
 */
package com.galtalio.weilaixi.wlx.amodule.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.bases.MyBaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 红包列表：金额、名称、有效期
 */
public class RedAdp extends MyBaseAdapter<Map<String, Object>> {

    public RedAdp(Context context, List<Map<String, Object>> listDatas) {
        super(context, listDatas);
    }

    /**
     * 换上新的数据（调用者都传clear为true）
     */
    public void reloadListView(List<Map<String, Object>> data, boolean clear) {
        // Replaces the contents of the adapter's own list in place; if data were that same list,
        // clearing it first would leave it empty.
        list.clear();
        list.addAll(data);
        // Without this notify the ListView would keep drawing the old rows.
        notifyDataSetChanged();
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, List<Map<String, Object>> listDatas, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.red_adp_item, parent, false);
        }
        // Map values are joined into text directly, so a number such as 5 shows as ¥5.
        Map<String, Object> map = listDatas.get(position);
        ((TextView) convertView.findViewById(R.id.red_amount)).setText("¥" + map.get("couponAmount"));
        ((TextView) convertView.findViewById(R.id.red_name)).setText(String.valueOf(map.get("couponName")));
        ((TextView) convertView.findViewById(R.id.red_date)).setText("有效期至 " + map.get("endDate"));
        return convertView;
    }
}
