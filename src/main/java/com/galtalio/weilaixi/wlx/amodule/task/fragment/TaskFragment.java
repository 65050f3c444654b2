/*
 * Builds the order screen from a title bar, a three-tab ViewPager fed by CommonTabPagerAdapter
 * with this fragment as its page listener, and a TabLayout linked to that pager. While its view
 * exists it also listens on the default EventBus, so a matching message can switch the visible
 * tab. Registration in onCreateView is paired with unregistration in onDestroyView.
 */
package com.galtalio.weilaixi.wlx.amodule.task.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.task.adapter.CommonTabPagerAdapter;
import com.galtalio.weilaixi.wlx.bases.BaseFragment;
import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.bean.MessageEvent;

import java.util.Arrays;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 订单页：进行中、已预约、未支付三个TaskCommonFragment标签页
 */
public class TaskFragment extends BaseFragment implements CommonTabPagerAdapter.TabPagerListener {

    private ViewPager viewPager;

    public static TaskFragment newInstance(String param1, String param2) {
        return new TaskFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        view.findViewById(R.id.back_img).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.title_text)).setText("订单");
        // The child fragment manager keeps the tab pages owned by this fragment, and the count 3
        // must match the three titles.
        CommonTabPagerAdapter adapter = new CommonTabPagerAdapter(getChildFragmentManager(), 3,
                Arrays.asList("进行中", "已预约", "未支付"), getActivity());
        adapter.setListener(this);
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        ((TabLayout) view.findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        // Because it is registered here and unregistered in onDestroyView, events only arrive
        // while viewPager is set.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public Fragment getFragment(int position) {
        // Each tab gets its own TaskCommonFragment, created from the tab's position.
        return TaskCommonFragment.newInstance(position);
    }

    /**
     * 预约的设备启动成功后转到"进行中"页
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(MessageEvent event) {
        if (Config.GO_AND_REFRESH_LIST.equals(event.getMessage())) {
            // The event map must carry an Integer under "goto". For example, 0 selects the first
            // tab, 进行中.
            viewPager.setCurrentItem((Integer) event.getMap().get("goto"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
