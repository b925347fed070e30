/*
 * Shows the messages stored on the device in a pull-to-refresh XListView. findData loads every
 * message from SQLMsgOpeartImpl into a MsgAdapter and posts a "msg_status" event. Pulling down
 * clears the adapter and loads everything again, so the list always holds the full database
 * contents, not pages. Loading more is turned off.
 */
package com.torveto.liyuapp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.MsgAdapter;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.MsgBean;
import com.torveto.liyuapp.bean.MyEvent;
import com.torveto.liyuapp.db.SQLMsgOpeartImpl;
import com.torveto.liyuapp.utils.LogUtil;
import com.torveto.liyuapp.weight.xlist.XListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 消息列表
 */
public class MsgListActivity extends BaseActivityWithEventBus {

    private ImageView imageBack;
    private TextView text_center, text_right;
    private XListView xListView;
    private MsgAdapter msgAdapter;
    private SQLMsgOpeartImpl sqlMsgOpeart;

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
        text_right.setVisibility(View.GONE);
        text_center.setText("消息");
        getData();
        // Posted after the messages are loaded, with no payload; only the event name is sent.
        EventBus.getDefault().post(new MyEvent("msg_status", null));
    }

    @Override
    public void findListener() {
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // Only pull-down refresh is on; onLoadMore is left empty to match.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                // Clearing first matters because getData appends to an existing adapter; without
                // it, each refresh would add every message a second time.
                if (null != msgAdapter){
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
     * 获取消息
     */
    private void getData() {
        sqlMsgOpeart = SQLMsgOpeartImpl.newInstance();
        List<MsgBean> list = sqlMsgOpeart.getAllMsg();
        LogUtil.d("msg", "list :: " + " " + list.size());
        // The first call builds the adapter from the list; later calls append to the same adapter,
        // which onRefresh has just emptied.
        if (null == msgAdapter) {
            msgAdapter = new MsgAdapter(mContext, list, R.layout.activity_msg_item_layout);
        } else {
            msgAdapter.addDatas(list);
        }
        // The adapter is set again on every load, and finishRefresh then ends the pull-down
        // indicator.
        xListView.setAdapter(msgAdapter);

        xListView.finishRefresh();
    }

}
