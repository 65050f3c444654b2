package com.galtalio.weilaixi.wlx.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 底部标签页的Fragment切换：replace放入第一个页面，switch显示选中的页面并隐藏其它页面
 */
public class FragmentHelper {

    public static void replaceFragment(FragmentManager manager, List<Fragment> list, int index, int containerId, int enterAnim, int exitAnim) {
        FragmentTransaction transaction = begin(manager, enterAnim, exitAnim);
        transaction.replace(containerId, list.get(index)).commit();
    }

    public static void switchFragment(FragmentManager manager, List<Fragment> list, int index, int containerId, int enterAnim, int exitAnim) {
        FragmentTransaction transaction = begin(manager, enterAnim, exitAnim);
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

    private static FragmentTransaction begin(FragmentManager manager, int enterAnim, int exitAnim) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (enterAnim != 0 || exitAnim != 0) {
            transaction.setCustomAnimations(enterAnim, exitAnim);
        }
        return transaction;
    }
}
