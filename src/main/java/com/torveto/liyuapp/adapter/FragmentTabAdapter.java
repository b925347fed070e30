/*
 * Switches tab fragments inside one container by hiding the current one and then showing or adding
 * the chosen one. A fragment keeps its state once it has been shown. init must run once before any
 * checkedIndex, since only init adds fragment 0.
 */
package com.torveto.liyuapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 底部 Tab 切换 Fragment：在 containerId 中显示选中的一个，其余隐藏
 */
public class FragmentTabAdapter {

    private FragmentActivity activity;
    private List<Fragment> fragments;
    private int containerId;
    private int currentTab;

    public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId) {
        this.activity = activity;
        this.fragments = fragments;
        this.containerId = containerId;
    }

    /**
     * 显示第 0 个
     */
    public void init() {
        currentTab = 0;
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragments.get(0))
                .commit();
    }

    /**
     * 切换到 index
     */
    public void checkedIndex(int index) {
        if (index == currentTab) {
            // Selecting the current tab again commits nothing.
            return;
        }
        Fragment fragment = fragments.get(index);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.hide(getCurrentFragment());
        // A fragment is added on its first selection and only shown after that. From tab 0,
        // choosing 2 hides 0 and adds 2; going back to 0 hides 2 and shows 0.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(containerId, fragment);
        }
        ft.commit();
        // Updated at once, even though the transaction is committed later.
        currentTab = index;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    public Fragment getFragment(int index) {
        return fragments.get(index);
    }
}
