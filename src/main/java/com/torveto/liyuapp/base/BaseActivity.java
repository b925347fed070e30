/*
 * Base activity that, on creation, removes the title bar, keeps itself in mContext and registers
 * with AppManager. showFragment switches the visible fragment in one container by hiding the
 * previously shown fragment and adding or showing the new one, and remembers the new one in
 * currentFragment. showMainAc returns to MainActivity and then asks AppManager to finish
 * activities of the caller's class.
 */
package com.torveto.liyuapp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.torveto.liyuapp.ui.MainActivity;
import com.torveto.liyuapp.utils.AppManager;

public class BaseActivity extends FragmentActivity {

    protected Activity mContext;
    /**
     * Fragment last shown by showFragment; null until the first call. It is hidden on the next
     * switch.
     */
    private Fragment currentFragment = null;

    public Fragment getCurrentFragment() {
        return currentFragment;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content view is set; AbstractBaseActivity
        // sets its layout only after super.onCreate returns, which keeps this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
        mContext = this;
        AppManager.getAppManager().addActivity(this);
    }

    protected void initViews() {
    }

    protected void initData() {

    }

    protected void setListener() {

    }

    public void back() {
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 切换 frameLayoutId 是 FrameLayout 容器id fragment 是 Fragement对象
     **/
    public void showFragment(int frameLayoutId, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // The fragment is already attached and visible, so nothing changes and currentFragment
        // keeps its value.
        if (fragment.isAdded() && !fragment.isHidden()) {
            return;
        }
        /******** 获取事物管理者 ********/
        FragmentManager fragmentManager = getSupportFragmentManager();
        /****** 开启事物 *********/
        FragmentTransaction transation = fragmentManager.beginTransaction();
        // The isAdded check keeps hide from being applied to a fragment that is no longer
        // attached.
        if (currentFragment != null && currentFragment.isAdded())
            transation.hide(currentFragment);
        // A fragment not yet attached is added to the container; one that is attached but hidden
        // is only shown, so its existing view and state are reused rather than rebuilt.
        if (!fragment.isAdded()) {
            transation.add(frameLayoutId, fragment);
            transation.commit();
        } else {
            transation.show(fragment);
            transation.commit();
        }
        // commit only schedules the transaction, so the switch appears on screen later, but
        // currentFragment is updated right away.
        currentFragment = fragment;
    }

    /**
     * ac must be an Activity, because it is cast to one. CLEAR_TOP finishes any activities above
     * an existing MainActivity in the task.
     */
    public static  void showMainAc(Context ac){
        Intent intent = new Intent(ac, MainActivity.class);
        // 注意本行的FLAG设置
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity)ac).startActivity(intent);
        AppManager.getAppManager().finishActivity(ac.getClass());
    }
}
