/*
 * Renders one message row in one of two styles, both using the same two text views, chosen once
 * per adapter by the flag passed to the constructor. With flag set, a row's read state picks the
 * colour of the message view. Without it, the date view shows a review status in red or a done
 * status in its own colour. Rows are recycled through a ViewHolder kept in the view's tag.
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
 *  6、消息
 */

public class MessageAdp extends MyBaseAdapter<Map<String, Object>>{
    private Context mContext;

    /**
     * 标示是否是状态改变的还是订单和报修
     */
    private boolean flag;

    public MessageAdp(Context context, List<Map<String, Object>> listDatas,boolean flag) {
        super(context, listDatas);
        mContext = context;
        this.flag = flag;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, List<Map<String, Object>> listDatas, LayoutInflater inflater) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_adp_lay,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = listDatas.get(position);
        // The flag is fixed at construction, so every row of one adapter follows the same branch.
        if (flag){
            // equals is called on the literal, so a missing isRead key reads as not "0" and takes
            // the second colour.
            if ("0".equals(map.get("isRead"))){
                holder.message.setTextColor(mContext.getResources().getColor(R.color.fourD));
            }else {
                holder.message.setTextColor(mContext.getResources().getColor(R.color.three));
            }
            holder.date.setText(map.get("messageContent").toString());
            holder.message.setText(map.get("createDate").toString());
        }else {
            // In this branch deviceNo, createDate and status must all be present, since toString
            // is called on each directly. A status of "0" shows 审核中 (under review); any other
            // value shows 完成 (done).
            holder.message.setText(map.get("deviceNo").toString() + "    " + map.get("createDate").toString());
            if ("0".equals(map.get("status").toString())){
                holder.date.setText("审核中");
                holder.date.setTextColor(mContext.getResources().getColor(R.color.redNewMsg));
            }else {
                holder.date.setText("完成");
                holder.date.setTextColor(mContext.getResources().getColor(R.color.clolr38));
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView message,date;
        public ViewHolder(View convertView) {
            message = convertView.findViewById(R.id.message);
            date = convertView.findViewById(R.id.date);
        }
    }
}
