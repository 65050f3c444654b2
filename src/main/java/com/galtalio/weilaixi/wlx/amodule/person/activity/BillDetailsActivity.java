/*
 * Shows the wallet bill list as three tabs on a ViewPager, and the TabLayout takes its labels from
 * the adapter. The activity is the adapter's TabPagerListener, so the adapter asks getFragment for
 * each page and gets a BillDetailsCommonFragment for that position, 0 to 2 in tab order.
 */
package com.galtalio.weilaixi.wlx.amodule.person.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtalio.weilaixi.wlx.R;
import com.galtalio.weilaixi.wlx.amodule.person.fragment.BillDetailsCommonFragment;
import com.galtalio.weilaixi.wlx.amodule.task.adapter.CommonTabPagerAdapter;
import com.galtalio.weilaixi.wlx.bases.BaseActivity;
import com.galtalio.weilaixi.wlx.utils.DisplayUtil;

import java.util.Arrays;

/**
 * 账单明细：全部、收入、支出三页钱包记录
 */
public class BillDetailsActivity extends BaseActivity implements CommonTabPagerAdapter.TabPagerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_details);
        ((TextView) findViewById(R.id.title_text)).setText("账单明细");
        // Immersive mode makes the title bar taller by the status-bar height so the title stays
        // clear of the status bar.
        if (isImmerse()) {
            View titleLay = findViewById(R.id.title_lay);
            ViewGroup.LayoutParams lp = titleLay.getLayoutParams();
            lp.height = (int) (getResources().getDimension(R.dimen.y36) + DisplayUtil.getStatusBarHeight(this));
            titleLay.setLayoutParams(lp);
        }
        findViewById(R.id.back_img).setOnClickListener(v -> finish());

        CommonTabPagerAdapter adapter = new CommonTabPagerAdapter(getSupportFragmentManager(), 3,
                Arrays.asList("全部", "收入", "支出"), this);
        adapter.setListener(this);
        ViewPager viewpager = findViewById(R.id.viewpager);
        viewpager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // setupWithViewPager builds the tabs from the adapter, so it must run after setAdapter.
        tabLayout.setupWithViewPager(viewpager);
        // Fixed mode spreads the three tabs evenly across the width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public Fragment getFragment(int position) {
        // The position is passed straight through, so fragment 0, 1 and 2 match the tabs 全部, 收入
        // and 支出.
        return BillDetailsCommonFragment.newInstance(position);
    }
}
