/*
 * Shows the offer-wall task list. onCreateView builds a ListView over the offers field, then load
 * asks DiyOfferWallManager for offers and copies the result into that same list. Because
 * OfferAdapter holds that very list object, clearing and refilling it and then calling
 * notifyDataSetChanged is enough to redraw. Tapping a row opens OfferWallAdDetailActivity with
 * that offer's id.
 */
package com.galtalio.weilaixi.wlx.amodule.yad;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.yad.activity.OfferWallAdDetailActivity;
import com.galtalio.weilaixi.wlx.bases.BaseFragment;
import com.galtalio.weilaixi.wlx.bases.MyBaseAdapter;
import com.galtalio.weilaixi.wlx.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import sawe.sdds.rd.os.df.DiyOffer;
import sawe.sdds.rd.os.df.DiyOfferWallManager;

/**
 * 任务页：积分墙的广告列表（做任务,获积分），点击进入广告详情
 */
public class TaskYadFragment extends BaseFragment {

    /**
     * This list is shared with OfferAdapter and the click handler, so row positions index straight
     * into it. It is never replaced, only cleared and refilled.
     */
    private final List<DiyOffer> offers = new ArrayList<>();
    private OfferAdapter adapter;

    public static TaskYadFragment newInstance(String param1, String param2) {
        return new TaskYadFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_yad, container, false);
        view.findViewById(R.id.back_img).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.title_text)).setText("任务");
        ListView listView = view.findViewById(R.id.lv_task_yad);
        // The empty view shows while offers is empty, for example before load returns or after a
        // failed load.
        listView.setEmptyView(view.findViewById(R.id.tv_task_yad_empty));
        adapter = new OfferAdapter(offers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), OfferWallAdDetailActivity.class);
                // Only the id is passed, and the detail page loads the full offer itself.
                intent.putExtra(OfferWallAdDetailActivity.EXTRA_OFFER_ID, offers.get(position).id);
                startActivity(intent);
            }
        });
        // load runs on each onCreateView, so returning to this tab after its view was destroyed
        // fetches the list again.
        load();
        return view;
    }

    private void load() {
        DiyOfferWallManager.getInstance(getActivity()).requestOffers(new DiyOfferWallManager.Listener<List<DiyOffer>>() {
            @Override
            public void onLoaded(List<DiyOffer> result) {
                // Clearing first stops rows from an earlier load from staying next to the new
                // ones.
                offers.clear();
                offers.addAll(result);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String message) {
                ToastUtil.toastShort(message);
            }
        });
    }

    private class OfferAdapter extends MyBaseAdapter<DiyOffer> {

        OfferAdapter(List<DiyOffer> list) {
            super(getActivity(), list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent, List<DiyOffer> list, LayoutInflater inflater) {
            if (convertView == null) {
                // A new row is inflated only when no recycled view is given; otherwise the three
                // texts below overwrite the old ones.
                convertView = inflater.inflate(R.layout.item_task_yad, parent, false);
            }
            DiyOffer offer = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_task_yad_name)).setText(offer.name);
            ((TextView) convertView.findViewById(R.id.tv_task_yad_kind)).setText(offer.kind + "  " + offer.size);
            ((TextView) convertView.findViewById(R.id.tv_task_yad_points)).setText("+" + offer.points + "积分");
            return convertView;
        }
    }
}
