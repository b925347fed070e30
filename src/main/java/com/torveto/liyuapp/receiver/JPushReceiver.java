/*
 * Turns JPush broadcasts into stored messages. A custom message or a notification is mapped onto a
 * MsgBean, stamped with the current minute and the unread status, and inserted through
 * SQLMsgOpeartImpl. Only after the insert is MESSAGE_RECEIVED_ACTION broadcast, so a listener that
 * reloads from the database sees the new row. An intent without extras, or with any other action,
 * returns before anything is written.
 */
package com.torveto.liyuapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torveto.liyuapp.bean.MsgBean;
import com.torveto.liyuapp.db.SQLMsgOpeartImpl;
import com.torveto.liyuapp.ui.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收极光推送：自定义消息（type 1）和通知（type 2）存入 acts_msg（未读），再通知 MainActivity 显示红点
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		MsgBean msg = new MsgBean();
		// Title and body come from different extras for the two kinds, so each branch reads its
		// own keys.
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			msg.title = bundle.getString(JPushInterface.EXTRA_TITLE);
			msg.content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			msg.type = "1";
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			msg.title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			msg.content = bundle.getString(JPushInterface.EXTRA_ALERT);
			msg.type = "2";
		} else {
			// Other JPush actions, such as a notification being opened, store nothing and send no
			// broadcast.
			return;
		}
		// Minute precision in year-month-day hour:minute form, taken from the device clock at
		// receipt.
		msg.time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		// 未读；MsgDetailActivity 读过后置为 "2"
		msg.status = "1";
		SQLMsgOpeartImpl.newInstance().insert(msg);
		context.sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION));
	}
}
