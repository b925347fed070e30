/*
 * Works like the acts_jb access class, for MsgBean rows in acts_msg: one shared instance over a
 * writable database from DBOpenHelper, with insert, delete, a status-only update, lookup by id, a
 * row count and a newest-first listing.
 */
package com.torveto.liyuapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.bean.MsgBean;

import java.util.ArrayList;

public class SQLMsgOpeartImpl {
	private static SQLMsgOpeartImpl sqlOpearte = null;
	private Context context;
	private SQLiteDatabase db;

	public SQLMsgOpeartImpl(Context cotext) {
		this.context = cotext;

		DBOpenHelper mDBOpenHelper = new DBOpenHelper(context, null);
		db = mDBOpenHelper.getWritableDatabase();
	}

	public static SQLMsgOpeartImpl newInstance() {
		if(null == sqlOpearte) sqlOpearte = new SQLMsgOpeartImpl(AppContext.appContext);
		return sqlOpearte;
	}


	/**
	 * The message content is logged before the insert; the five values bind in order to title,
	 * content, time, type and status, and AUTOINCREMENT supplies the id.
	 */
	public void insert(MsgBean bean) {
		Log.e("insert", "insert : " + bean.content);
		db.execSQL("insert into acts_msg(title,content,time,type,status) values (?,?,?,?,?)",
				new Object[] { bean.title, bean.content, bean.time, bean.type, bean.status });
	}

	public void delete(int id) {
		db.execSQL("delete from acts_msg where id = ? ", new Object[] { id });
	}

	/**
	 * Only status is written and the other bean fields are ignored, so a bean holding just id and
	 * status is enough.
	 */
	public void update(MsgBean bean) {
		db.execSQL("update acts_msg set status = ? WHERE id = ? ", new Object[] {bean.status, bean.id});
	}


	public MsgBean findById(Integer id) {
		Cursor cursor = db.rawQuery("select * from acts_msg where id = ?", new String[] { id.toString() });
		MsgBean bean = null;
		if (cursor.moveToFirst()) {
			bean = new MsgBean();
			bean.id = cursor.getInt(cursor.getColumnIndex("id"));
			bean.title = cursor.getString(cursor.getColumnIndex("title"));
			bean.content = cursor.getString(cursor.getColumnIndex("content"));
			bean.time = cursor.getString(cursor.getColumnIndex("time"));
			bean.type = cursor.getString(cursor.getColumnIndex("type"));
			bean.status = cursor.getString(cursor.getColumnIndex("status"));
		}
		return bean;
	}

	/**
	 * count(*) always yields exactly one row, so moveToFirst finds a row here; an empty table
	 * gives 0.
	 */
	public long getCount() {
		Cursor cursor = db.rawQuery("select count(*) from acts_msg", null);
		cursor.moveToFirst();
		long result = cursor.getLong(0);
		return result;
	}

	/**
	 * Newest first by descending id; an empty table gives an empty list.
	 */
	public ArrayList<MsgBean> getAllMsg() {
		ArrayList<MsgBean> msgs = new ArrayList<>();

		Cursor cursor = db.rawQuery("select * from acts_msg order by id desc", null);

		while (cursor.moveToNext()) {
			MsgBean bean = new MsgBean();
			bean.id = cursor.getInt(cursor.getColumnIndex("id"));
			bean.title = cursor.getString(cursor.getColumnIndex("title"));
			bean.content = cursor.getString(cursor.getColumnIndex("content"));
			bean.time = cursor.getString(cursor.getColumnIndex("time"));
			bean.type = cursor.getString(cursor.getColumnIndex("type"));
			bean.status = cursor.getString(cursor.getColumnIndex("status"));

			msgs.add(bean);
		}
		cursor.close();
		return msgs;
	}

}
