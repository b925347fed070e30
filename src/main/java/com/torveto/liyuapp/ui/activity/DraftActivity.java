/*
 * Shows locally stored drafts in a pull-to-refresh list titled 草稿箱. Drafts are read from the local
 * database through SQLJbOpeartImpl on the first load and on each pull-to-refresh. A refresh clears
 * the adapter before getData adds the newly read list, so entries are not duplicated. Loading more
 * is turned off.
 */
package com.torveto.liyuapp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.DraftAdapter;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.LocalJuBenEntity;
import com.torveto.liyuapp.db.SQLJbOpeartImpl;
import com.torveto.liyuapp.utils.LogUtil;
import com.torveto.liyuapp.weight.xlist.XListView;

import java.util.List;

/**
 * 草稿箱
 *
 */
public class DraftActivity extends BaseActivityWithEventBus {
    private SQLJbOpeartImpl sqlMsgOpeart;
    private ImageView imageBack;
    private TextView text_center;
    private TextView text_right;
    private XListView xListView;
    private DraftAdapter  msgAdapter;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_msg_list_layout;
    }

    @Override
    public void findView() {
        imageBack = (ImageView) findViewById(R.id.imageView_back);
        text_center = (TextView) findViewById(R.id.textView_center);
        text_right = (TextView) findViewById(R.id.textView_right);
        xListView = (XListView) findViewById(R.id.xListView);
    }

    @Override
    public void findData() {
        // The shared title-bar layout has a right-hand text, which this screen hides.
        text_right.setVisibility(View.GONE);
        text_center.setText("草稿箱");
        getData();

    }

    @Override
    public void findListener() {
         imageBack.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 back();
             }
         });

        xListView.setPullLoadEnable(false);// 禁止上拉加载更多
        xListView.setPullRefreshEnable(true);// 允许刷新
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (msgAdapter != null) {
                    // Clearing first is needed because getData adds to an existing adapter instead
                    // of replacing its data.
                    msgAdapter.clear();
                }

                getData();
            }

            @Override
            public void onLoadMore() {
            }
        });

    }
    /**
     * 草稿箱数据获取
     */
    private void getData() {
        // A fresh instance is taken on every load and kept in the field.
        sqlMsgOpeart = SQLJbOpeartImpl.newInstance();
        List<LocalJuBenEntity> list = sqlMsgOpeart.getAllMsg();
        LogUtil.d("msg", "list ::  " + list.size());
        // The first load builds the adapter with the list; later loads append the list to the
        // adapter that already exists.
        if (null == msgAdapter) {
            msgAdapter = new DraftAdapter(mContext, list, R.layout.activity_draft_item_layout);
        } else {
            msgAdapter.addDatas(list);
        }
        // The adapter is set again on every load, and finishRefresh ends the pull-to-refresh state
        // whether or not anything was found.
        xListView.setAdapter(msgAdapter);
        xListView.finishRefresh();
    }
}
