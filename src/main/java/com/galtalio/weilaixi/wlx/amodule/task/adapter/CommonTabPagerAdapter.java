/*
 * Supplies a FragmentPagerAdapter whose page count and titles are fixed at construction, while
 * each page's Fragment is created on demand by a TabPagerListener. The owner must call setListener
 * before the pager first asks for a page.
 */
package com.galtalio.weilaixi.wlx.amodule.task.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 通用的标签页适配器：页数和标题由调用者给出，每一页的Fragment向listener要
 */
public class CommonTabPagerAdapter extends FragmentPagerAdapter {

    public interface TabPagerListener {
        /**
         * Called through getItem when the pager needs a page it has not created yet, so it should
         * return a new Fragment for that index.
         */
        Fragment getFragment(int position);
    }

    private final int count;
    private final List<String> titles;
    private TabPagerListener listener;

    public CommonTabPagerAdapter(FragmentManager fm, int count, List<String> titles, Context context) {
        super(fm);
        this.count = count;
        this.titles = titles;
    }

    public void setListener(TabPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return listener.getFragment(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least count entries, since position runs from 0 to count - 1.
        return titles.get(position);
    }
}
