/*
 * Lazily created singleton facade over SQLMsgOpeartImpl for locally stored pushed messages. Every
 * call fetches that helper's shared instance, so MsgDao holds no database state of its own and its
 * calls need no particular order.
 */
package com.torveto.liyuapp.db;

import com.torveto.liyuapp.bean.MsgBean;

import java.util.List;

/**
 * 本地消息（推送收到的，表 acts_msg），同 SQLMsgOpeartImpl
 */
public class MsgDao {
	private static MsgDao instance;

	public static MsgDao getInstance() {
		if (instance == null) {
			instance = new MsgDao();
		}
		return instance;
	}

	/** 表里不分用户：本机收到的消息都是当前用户的 */
	public List<MsgBean> getMessages(int userId) {
		return SQLMsgOpeartImpl.newInstance().getAllMsg();
	}

	/**
	 * Looks up by the row id that SQLMsgOpeartImpl assigned, not by any server-side id.
	 */
	public MsgBean getMessageById(int id) {
		return SQLMsgOpeartImpl.newInstance().findById(id);
	}

	public void updateMessage(MsgBean bean) {
		SQLMsgOpeartImpl.newInstance().update(bean);
	}
}
