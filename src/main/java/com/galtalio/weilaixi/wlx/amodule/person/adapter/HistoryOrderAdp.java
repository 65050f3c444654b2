/*
 * Fills one history-order row of a list from a map of order fields. getItemView inflates
 * historyorderadp_lay on first use, caches its five text views in a ViewHolder stored as the
 * view's tag, and reuses them when the list hands back a recycled row. Every text view is set on
 * each call, with placeholder text for absent keys, so no value from a row's earlier item stays
 * visible.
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

public class HistoryOrderAdp extends MyBaseAdapter<Map<String, Object>>{

    private Context mContext;
    public HistoryOrderAdp(Context context, List<Map<String, Object>> listDatas) {
        super(context, listDatas);
        mContext = context;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, List<Map<String, Object>> listDatas, LayoutInflater inflater) {
        ViewHolder holder = null;
        // A null convertView means the list has no recycled row to offer; otherwise the holder set
        // as the tag here earlier is read back, so both branches leave holder non-null.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.historyorderadp_lay,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = listDatas.get(position);
        Map<String, Object> detailMap = (Map<String, Object>) map.get("tbDevices");//底层的内容
        // Each field is checked with containsKey, so only an absent key shows 暂无 (none yet); a key
        // that is present is always passed through toString.
        holder.orderId.setText(map.containsKey("orderId")?map.get("orderId").toString():"暂无");
        holder.equipmentId.setText(map.containsKey("deviceNo")?map.get("deviceNo").toString():"暂无");
        holder.payTime.setText(map.containsKey("applyDate")?map.get("applyDate").toString():"暂无");
        String deviceType = map.containsKey("deviceType")?map.get("deviceType").toString():"4";
        String workTypeName = map.containsKey("deviceWorkType")?map.get("deviceWorkType").toString():"4";
        String equipmentStateStr = map.containsKey("deviceRunTypeName")?map.get("deviceRunTypeName").toString():"未知";
        holder.equipmentState.setText(equipmentStateStr);
           // The label comes from deviceType alone: "0", "1" and "3" pick the washing machine,
           // hair dryer and shoe washer labels. Any other value, including the "4" used when the
           // key is absent, shows 未知设备 (unknown device).
           switch (deviceType){
               case "0":
                   holder.orderState.setText("洗衣机");
                   break;
               case "1":
                   holder.orderState.setText("吹风机");
                   break;
               case "3":
                   holder.orderState.setText("洗鞋机");
                   break;
               default:
                   holder.orderState.setText("未知设备");
                   break;
           }

        return convertView;
    }

    class ViewHolder {
        TextView orderId,orderState,equipmentId,equipmentState,payTime;

        public ViewHolder(View convertView) {
            orderId = convertView.findViewById(R.id.order_Id);
            orderState = convertView.findViewById(R.id.order_state);
            equipmentId = convertView.findViewById(R.id.equipment_Id);
            equipmentState = convertView.findViewById(R.id.equipment_state);
            payTime = convertView.findViewById(R.id.pay_Time);
        }
    }
}
