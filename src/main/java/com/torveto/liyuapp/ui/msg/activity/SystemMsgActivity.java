/*
 * Shows the logged-in user's messages from the local MsgDao once, in a pull-to-refresh list with
 * no listeners attached. initView creates the empty backing list and its adapter. initData then
 * queries MsgDao and either shows the empty view or copies the rows into that list.
 */
package com.torveto.liyuapp.ui.msg.activity;

import android.content.Context;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.db.MsgDao;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.MsgBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.msg.adapter.MsgSwipeAdapter;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.EmptyViewLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgActivity extends BaseActivityWithEventBus {

    private Context context;
    private PullToRefreshListView listView;
    private MsgSwipeAdapter adapter;
    private List<MsgBean> msgList;
    private MsgDao msgDao;
    private UserBean user;
    private EmptyViewLayout emptyView;

    @Override
    protected int getLayoutId() {
        // Set here so initView can pass it to the adapter.
        context = this;
        return R.layout.activity_deliver_layout;
    }

    @Override
    public void initView() {
        emptyView = new EmptyViewLayout(this);
        listView = (PullToRefreshListView) findViewById(R.id.ptr_listview);
        // The adapter draws this list, so initData fills it in place rather than replacing it.
        msgList = new ArrayList<>();
        adapter = new MsgSwipeAdapter(context, msgList, R.layout.activity_msg_item_layout, 1);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        msgDao = MsgDao.getInstance();
        user = (UserBean) PrefsHelper.getInstance(this).getObject("userBean");
        int userId = 0;

        if (user != null) {
            // Without a stored user, the query uses id 0; otherwise the id is parsed from its
            // string form.
            userId = Integer.valueOf(user.id + "");
        }
        List<MsgBean> msgSystemList = msgDao.getMessages(userId);
        // A null or empty result shows the EmptyViewLayout and leaves the list empty.
        if (msgSystemList == null || msgSystemList.size() <= 0) {
            //没有系统消息，显示空页面
            listView.setEmptyView(emptyView);
        } else {
            msgList.addAll(msgSystemList);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getTitleText() {
        return "系统消息";
    }

}
