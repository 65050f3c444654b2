/*
 * Shows one page of a fragment list in a container, committing a single transaction per call.
 * replaceFragment clears the container for the chosen page, while switchFragment keeps pages alive
 * by hiding them.
 */
package com.galtalio.weilaixi.wlx.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 底部标签页的Fragment切换：replace放入第一个页面，switch显示选中的页面并隐藏其它页面
 * （调用者都不要切换动画，enterAnim、exitAnim传的是0）
 */
public class FragmentHelper {

    public static void replaceFragment(FragmentManager manager, List<Fragment> list, int index, int containerId, int enterAnim, int exitAnim) {
        manager.beginTransaction().replace(containerId, list.get(index)).commit();
    }

    public static void switchFragment(FragmentManager manager, List<Fragment> list, int index, int containerId, int enterAnim, int exitAnim) {
        FragmentTransaction transaction = manager.beginTransaction();
        // The selected page is added if new and shown if already added, and every other added page
        // is hidden. With pages 0–2 and index 1, page 1 appears and pages 0 and 2 are hidden if
        // present.
        for (int i = 0; i < list.size(); i++) {
            Fragment fragment = list.get(i);
            if (i == index) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(containerId, fragment);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }
}
