/*
 * Binds each invite record map to a row showing the userId value and the nickname. Rows are
 * recycled when possible, so both text views are set on every bind and no old text stays.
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
 * 邀请记录：每行一个用邀请码注册的用户（手机号、昵称）
 */
public class InviteRecordAdp extends MyBaseAdapter<Map<String, Object>> {

    public InviteRecordAdp(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, List<Map<String, Object>> list, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_invite_record, parent, false);
        }
        Map<String, Object> map = list.get(position);
        // A null or empty nickName shows 未填写 instead; String.valueOf prints userId as text
        // whatever its type, e.g. a number.
        Object nickName = map.get("nickName");
        ((TextView) convertView.findViewById(R.id.invite_phone)).setText(String.valueOf(map.get("userId")));
        ((TextView) convertView.findViewById(R.id.invite_name)).setText(nickName == null || "".equals(nickName) ? "未填写" : nickName.toString());
        return convertView;
    }
}
