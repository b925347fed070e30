/*
 * Defines the SQLite schema of the app database: an area table plus the acts_msg message table and
 * the acts_jb script table, which the two data-access classes in this package read and write.
 * SQLiteOpenHelper runs onCreate only when the database file does not exist yet, so all three
 * tables are created together on first open. Existing installs get onUpgrade only after VERSION is
 * raised.
 */
package com.torveto.liyuapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	public static final String TAG = "DBOpenHelper";

	private static final int VERSION = 1;

	private static final String dbName = "dfxw.db";
	private static final String tableName = "ny_area";

	public static String parentId = "PARENT_AREA_ID";
	public static String areaName = "AREA_NAME";
	public static String level = "GRADE";

	/**
	 * The column list is appended straight after the table name, so it must start with the opening
	 * parenthesis; the public column-name fields above are spliced in here.
	 */
	private static final String VALUES = "(_id INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ parentId + " INTEGER, " 
			+ areaName + " TEXT, " 
			+ level + " INTEGER) ";

	private static final String CREATE_DB_ORDER = "CREATE TABLE IF NOT EXISTS " + tableName + VALUES;

	public DBOpenHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, dbName, factory, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only the area table uses IF NOT EXISTS; the two tables below use plain CREATE TABLE and
		// rely on onCreate running once per new database file.
		db.execSQL(CREATE_DB_ORDER);

		String sql = "create table acts_msg(" + "id integer primary key autoincrement,"
				+ "title varchar(20)," + "content varchar(20)," + "time varchar(20)," + "type varchar(10)," + "status varchar(10))";

		String jbSql = "create table acts_jb(" + "id integer primary key autoincrement,"
				+ "imagePath varchar(20)," + "playname varchar(20)," + "playClass varchar(20)," + "playTheme varchar(20)," + "starttime varchar(10),"
				+ "number varchar(10)," + "endtime varchar(10)," + "dyname varchar(20)," + "address varchar(20)," + "other varchar(20)," + "storydesc varchar(20),"
				+ "rose varchar(50)," + "classId varchar(10)," + "themeId varchar(10))";

		db.execSQL(sql);
		db.execSQL(jbSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		ContentValues values = new ContentValues();
		db.update(tableName, values, null, null);
	}
}
