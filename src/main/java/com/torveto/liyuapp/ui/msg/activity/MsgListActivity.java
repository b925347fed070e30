/*
 * Lists the logged-in user's messages from the local MsgDao in a swipe-to-delete list with
 * pull-down refresh. loadMessages runs from initData, on each pull-down and after each swipe
 * delete. Each time it re-queries the database, builds the adapter on the first call and
 * afterwards swaps in the new data. Loading more is turned off, and its callback is empty.
 */
package com.torveto.liyuapp.ui.msg.activity;

import android.view.View;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.db.MsgDao;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.MsgBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.msg.adapter.MsgSwipeAdapter;
import com.torveto.liyuapp.utils.LogUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.SwipeListView;
import com.torveto.liyuapp.weight.xlist.XListView;

import java.util.List;

public class MsgListActivity extends BaseActivityWithEventBus {


    private SwipeListView listView;
    private MsgSwipeAdapter swipeAdapter;

    private MsgDao msgDao;
    private UserBean user;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_list_layout;
    }

    @Override
    public void initView() {
        listView = (SwipeListView) findViewById(R.id.xListView);

    }

    @Override
    public void initData() {
        loadMessages();

    }

    @Override
    protected String getTitleText() {
        return "消息";
    }


    @Override
    public void initListener() {

        // Only pull-down is enabled, since one query returns all of the user's rows.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
                if (swipeAdapter != null) {
                    // Open swipe rows are closed before the data is reloaded.
                    swipeAdapter.closeOpenedItems();
                }
                loadMessages();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void loadMessages() {
        msgDao = MsgDao.getInstance();
        user = (UserBean) PrefsHelper.getInstance(this).getObject("userBean");
        // Falls back to user id 0 when no user is stored; otherwise the id is parsed from its
        // string form.
        int userId = 0;

        if (user != null) {
            userId = Integer.valueOf(user.id + "");
        }
        List<MsgBean> msgList = msgDao.getMessages(userId);
        LogUtils.d("msg", "list ::  " + msgList.size());
        // The adapter is created once, with the list view's right-view width for the swipe area;
        // later calls pass the fresh rows to updateData.
        if (swipeAdapter == null) {
            swipeAdapter = new MsgSwipeAdapter(activity,
                    msgList, R.layout.activity_msg_item_layout, listView.getRightViewWidth());
        } else {
            swipeAdapter.updateData(msgList);
        }
        // The listener is set again on every call. It reads the swipeAdapter field, so it always
        // acts on the current instance.
        swipeAdapter.setOnSwipeDeleteListener(new MsgSwipeAdapter.OnSwipeDeleteListener() {

            @Override
            public void onSwipeDelete(View view, int position) {

                // Deletes the row's database record by id, closes open swipes, then re-runs this
                // method to redraw from the database.
                msgDao.deleteMessage(swipeAdapter.getItem(position).id);
                swipeAdapter.closeOpenedItems();
                loadMessages();
            }
        });
        listView.setAdapter(swipeAdapter);
        // Also runs after the initData load and after a swipe delete, not only after a pull-down.
        listView.stopRefresh();
    }

}
