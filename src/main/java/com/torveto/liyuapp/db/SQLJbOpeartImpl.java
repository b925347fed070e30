/*
 * Stores, edits and reads LocalJuBenEntity records in the acts_jb table created by DBOpenHelper.
 * One shared instance, obtained through newInstance, holds a writable database that is opened in
 * the constructor, and every method runs its SQL on that handle. Rows map to entity fields column
 * by column, with the entity's ClassId field held in the classId column. Reads build a fresh
 * entity for each row.
 */
package com.torveto.liyuapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.bean.LocalJuBenEntity;

import java.util.ArrayList;

public class SQLJbOpeartImpl {
	/**
	 * Lazily created shared instance; null until newInstance is first called.
	 */
	private static SQLJbOpeartImpl sqlOpearte = null;
	private Context context;
	private SQLiteDatabase db;

	/**
	 * Opening the writable database here creates the file and all tables on first use, through
	 * DBOpenHelper.onCreate, before any other method can run SQL.
	 */
	public SQLJbOpeartImpl(Context cotext) {
		this.context = cotext;

		DBOpenHelper mDBOpenHelper = new DBOpenHelper(context, null);
		db = mDBOpenHelper.getWritableDatabase();
	}

	/**
	 * Builds the instance on the first call from AppContext.appContext, so that context must
	 * already be set; later calls return the same object.
	 */
	public static SQLJbOpeartImpl newInstance() {
		if(null == sqlOpearte) sqlOpearte = new SQLJbOpeartImpl(AppContext.appContext);
		return sqlOpearte;
	}


	/**
	 * The fourteen placeholders bind in array order to the fourteen listed columns, so adding a
	 * column means changing both lists in step; id is left out so AUTOINCREMENT assigns it.
	 */
	public void insert(LocalJuBenEntity bean) {
		db.execSQL("insert into acts_jb(imagePath,playname,playClass,playTheme,starttime,number,endtime,dyname,address,other,storydesc,rose,classId,themeId) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { bean.imagePath, bean.playname, bean.playClass, bean.playTheme, bean.starttime, bean.number, bean.endtime, bean.dyname, bean.address,
						bean.other, bean.storydesc, bean.rose, bean.ClassId, bean.themeId });
	}

	public void delete(int id) {
		db.execSQL("delete from acts_jb where id = ? ", new Object[] { id });
	}

	/**
	 * Overwrites every data column of the row whose id equals bean.id, so fields left null in the
	 * bean become NULL in the row; bean.id must be set, since calling toString on a null id
	 * throws.
	 */
	public void update(LocalJuBenEntity bean) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("imagePath", bean.imagePath);
		contentValues.put("playname", bean.playname);
		contentValues.put("playClass", bean.playClass);
		contentValues.put("playTheme", bean.playTheme);
		contentValues.put("starttime", bean.starttime);
		contentValues.put("number", bean.number);
		contentValues.put("endtime", bean.endtime);
		contentValues.put("dyname", bean.dyname);
		contentValues.put("address", bean.address);
		contentValues.put("other", bean.other);
		contentValues.put("storydesc", bean.storydesc);
		contentValues.put("rose", bean.rose);
		contentValues.put("classId", bean.ClassId);
		contentValues.put("themeId", bean.themeId);

		db.update("acts_jb", contentValues, "id=?", new String[] { bean.id.toString() });
	}


	/**
	 * Returns null when no row has this id; otherwise it reads the first row, which is the only
	 * one because id is the primary key.
	 */
	public LocalJuBenEntity findById(Integer id) {
		Cursor cursor = db.rawQuery("select * from acts_jb where id = ?", new String[] { id.toString() });
		LocalJuBenEntity bean = null;
		if (cursor.moveToFirst()) {
			bean = new LocalJuBenEntity();
			bean.id = cursor.getInt(cursor.getColumnIndex("id"));
			bean.imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
			bean.playname = cursor.getString(cursor.getColumnIndex("playname"));
			bean.playClass = cursor.getString(cursor.getColumnIndex("playClass"));
			bean.playTheme = cursor.getString(cursor.getColumnIndex("playTheme"));
			bean.starttime = cursor.getString(cursor.getColumnIndex("starttime"));
			bean.number = cursor.getString(cursor.getColumnIndex("number"));
			bean.endtime = cursor.getString(cursor.getColumnIndex("endtime"));
			bean.dyname = cursor.getString(cursor.getColumnIndex("dyname"));
			bean.address = cursor.getString(cursor.getColumnIndex("address"));
			bean.other = cursor.getString(cursor.getColumnIndex("other"));
			bean.storydesc = cursor.getString(cursor.getColumnIndex("storydesc"));
			bean.rose = cursor.getString(cursor.getColumnIndex("rose"));
			bean.ClassId = cursor.getString(cursor.getColumnIndex("classId"));
			bean.themeId = cursor.getString(cursor.getColumnIndex("themeId"));
		}
		return bean;
	}


	/**
	 * Returns all rows newest first: AUTOINCREMENT ids only grow, so descending id order is
	 * reverse insertion order. An empty table gives an empty list, never null.
	 */
	public ArrayList<LocalJuBenEntity> getAllMsg() {
		ArrayList<LocalJuBenEntity> msgs = new ArrayList<>();

		Cursor cursor = db.rawQuery("select * from acts_jb order by id desc", null);

		while (cursor.moveToNext()) {
			LocalJuBenEntity bean = new LocalJuBenEntity();
			bean.id = cursor.getInt(cursor.getColumnIndex("id"));
			bean.imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
			bean.playname = cursor.getString(cursor.getColumnIndex("playname"));
			bean.playClass = cursor.getString(cursor.getColumnIndex("playClass"));
			bean.playTheme = cursor.getString(cursor.getColumnIndex("playTheme"));
			bean.starttime = cursor.getString(cursor.getColumnIndex("starttime"));
			bean.number = cursor.getString(cursor.getColumnIndex("number"));
			bean.endtime = cursor.getString(cursor.getColumnIndex("endtime"));
			bean.dyname = cursor.getString(cursor.getColumnIndex("dyname"));
			bean.address = cursor.getString(cursor.getColumnIndex("address"));
			bean.other = cursor.getString(cursor.getColumnIndex("other"));
			bean.storydesc = cursor.getString(cursor.getColumnIndex("storydesc"));
			bean.rose = cursor.getString(cursor.getColumnIndex("rose"));
			bean.ClassId = cursor.getString(cursor.getColumnIndex("classId"));
			bean.themeId = cursor.getString(cursor.getColumnIndex("themeId"));

			msgs.add(bean);
		}
		cursor.close();
		return msgs;
	}

}
