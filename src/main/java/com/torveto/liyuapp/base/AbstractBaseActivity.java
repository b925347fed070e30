/*
 * Fixes the setup order for subclasses: after the base onCreate it sets the layout from
 * getContentViewID, then calls before, findView, findData and findListener in that order.
 */
package com.torveto.liyuapp.base;

import android.os.Bundle;

public abstract class AbstractBaseActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findView, because views can only be looked up once this layout is set.
        setContentView(getContentViewID());
        before();
        findView();
        findData();
        findListener();
    }

    /**
     * 设置视图
     * @return
     */
    protected abstract int getContentViewID();

    /**
     * 在findview之前回调
     */
    public void before(){};
    /**
     * 初始化view
     */
    public abstract void findView();

    /**
     * 绑定数据
     */
    public abstract void findData();

    /**
     * 设置监听事件
     */
    public abstract void findListener();
}
