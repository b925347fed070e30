/*
 * Shows one locally stored message, looked up by the "_id" extra, and marks it read. initData
 * relies on the views bound in initView. It fills them, writes status "2" back through MsgDao and
 * posts a "msg_status" event on the default EventBus.
 */
package com.torveto.liyuapp.ui.msg.activity;

import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.db.MsgDao;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.MsgBean;
import com.torveto.liyuapp.bean.MyEvent;

import de.greenrobot.event.EventBus;

public class MsgDetailActivity extends BaseActivityWithEventBus {

    private TextView timeView;
    private TextView titleView;
    private TextView contentView;

    private MsgDao msgDao;
    private int messageId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_layout;
    }

    @Override
    public void initView() {
        timeView = (TextView) findViewById(R.id.time);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);

    }

    @Override
    protected String getTitleText() {
        return "消息详情";
    }

    @Override
    public void initData() {
        if (getIntent().getExtras() != null) {
            // With no extras, messageId stays 0 and is still looked up; a null result leaves the
            // views empty.
            messageId = getIntent().getExtras().getInt("_id");
        }
        msgDao = MsgDao.getInstance();
        MsgBean msgBean = msgDao.getMessageById(messageId);
        if (msgBean != null) {
            timeView.setText(msgBean.time);
            titleView.setText(msgBean.title);
            contentView.setText(msgBean.content);

            // mark as read
            msgBean.status = "2";
            // The update is stored before the event is posted, so receivers that re-query see the
            // new status.
            msgDao.updateMessage(msgBean);
            EventBus.getDefault().post(new MyEvent("msg_status", null));
        }
    }

    @Override
    public void initListener() {

    }
}
