/*
 * Binds a list of maps to rows of the wash_choice_lvadp layout, showing each option's name, run
 * time in minutes and current price. A struck-through original price appears only when it differs
 * from the current one. Each row's icon and short divider are chosen by the row's position (0 to
 * 3), not by anything in the map. Inflated rows are reused, with their looked-up views cached in a
 * ViewHolder stored as the row's tag.
 */
package com.galtalio.weilaixi.wlx.amodule.wash.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择界面的列表适配器
 */
public class ChoiceLVAdp extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list reference, so the adapter
     * reads the caller's list and does not copy it.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();   //列表数据

    /**
     *构造函数
     */
    public ChoiceLVAdp(Context mContext, List<Map<String, Object>> mList) {
        this.mContext = mContext;
        this.mList = mList;
        // The inflater is looked up once here and reused for every new row.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list rather than
        // the item at that place.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // views are found once. A recycled row already carries its holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wash_choice_lvadp, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        /*开始绑定数据*/
        Map<String, Object> map = mList.get(position);  //获取集合数据
        // Every map must hold nowPrice, runTypePrice and runTypeName, because calling toString on
        // a missing value throws a NullPointerException.
        String price = map.get("nowPrice").toString();  //现在的价格
        String runPrice = map.get("runTypePrice").toString();    //原始的价格
        // The two prices are compared as strings. For example, nowPrice "5" with runTypePrice "8"
        // shows "原价：8" struck through, equal strings hide that label, and "5" against "5.0" counts
        // as different.
        if (price.equals(runPrice)) {
            holder.oldwash_price.setVisibility(View.GONE);
        } else {
            holder.oldwash_price.setVisibility(View.VISIBLE);
            holder.oldwash_price.setText("原价：" + runPrice);
            holder.oldwash_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);    //给原价划线
        }
        holder.choicelv_text.setText(map.get("runTypeName").toString());    //设置用途
        // There is no toString here, so a missing runTypeTime prints as "nullmin" instead of
        // throwing.
        holder.wash_time.setText(map.get("runTypeTime") + "min");   //设置运行时间
        holder.wash_price.setText("￥ " + price);     //设置运行的价格
        // Only positions 0 to 3 set the icon and divider. A row at position 4 or later keeps
        // whatever icon and divider it had when inflated or on its previous use.
        switch (position) {
            case 0:
                holder.choicelv_img.setImageResource(R.drawable.icon_strength);    //强力图标
                holder.underline_black_short.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.choicelv_img.setImageResource(R.drawable.icon_standard);    //标准图标
                holder.underline_black_short.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.choicelv_img.setImageResource(R.drawable.icon_fast);    //快速图标
                holder.underline_black_short.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.choicelv_img.setImageResource(R.drawable.icon_dehydration);    //脱水图标
                // The fourth row is the only one that hides the short divider.
                holder.underline_black_short.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * 快捷控件类
     */
    class ViewHolder {
        private TextView choicelv_text;     //洗衣机的用途
        private ImageView choicelv_img;    //场景选择图标
        private TextView wash_time;  //洗衣机的运行时间
        private TextView wash_price;    //洗衣机的价格
        private TextView oldwash_price; //原始的价格
        private ImageView underline_black_short;    //短黑线

        /**
         * 快捷控件方法
         */
        public ViewHolder(View convertView) {
            choicelv_text = convertView.findViewById(R.id.choicelv_text);
            choicelv_img = convertView.findViewById(R.id.choicelv_img);
            wash_time = convertView.findViewById(R.id.wash_time);
            wash_price = convertView.findViewById(R.id.wash_price);
            oldwash_price = convertView.findViewById(R.id.oldwash_price);
            underline_black_short = convertView.findViewById(R.id.underline_black_short);
        }
    }
}
