/*
 * Serves the province, city and district hierarchy from ny_area through one writable database
 * handle. The constructor opens the database via DBOpenHelper and, when ny_area has no rows, seeds
 * it from a raw resource before any query runs. As a result getAreas always sees a populated table
 * once construction succeeds. newInstance keeps one process-wide instance built on the application
 * context. getAreas reads one level of children and turns each child count into a leaf flag.
 */
package com.torveto.liyuapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.torveto.liyuapp.AppContext;
import com.torveto.liyuapp.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 读 ny_area 表（省市区），与 SQLJbOpeartImpl 相同的单例与句柄方式
 */
public class SQLOpearteImpl {
	private static SQLOpearteImpl sqlOpearte = null;
	private Context context;
	/**
	 * Opened once in the constructor and kept for the object's lifetime; both seeding and queries
	 * use it.
	 */
	private SQLiteDatabase db;

	public SQLOpearteImpl(Context cotext) {
		this.context = cotext;

		DBOpenHelper mDBOpenHelper = new DBOpenHelper(context, null);
		db = mDBOpenHelper.getWritableDatabase();
		// The row count gates seeding, so it runs only on an empty table; later constructions find
		// rows and skip it.
		if (DatabaseUtils.queryNumEntries(db, "ny_area") == 0) fillAreas();
	}

	/**
	 * 表为空时，在一个事务里从 res/raw/area.txt（每行 id,parentId,name,grade）填入 ny_area
	 */
	private void fillAreas() {
		db.beginTransaction();
		try {
			// Each line must split on commas into exactly four fields, one for each bind
			// placeholder in the insert below.
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.area), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				db.execSQL("insert into ny_area(_id, " + DBOpenHelper.parentId + ", " + DBOpenHelper.areaName + ", " + DBOpenHelper.level + ") values (?,?,?,?)",
						line.split(","));
			}
			reader.close();
			// Marked successful only after every line is inserted. A failure therefore lets
			// endTransaction roll back, leaving the table empty so that the next construction
			// retries the seeding.
			db.setTransactionSuccessful();
		} catch (IOException e) {
			// Wrapped as unchecked so the constructor and newInstance need not declare
			// IOException.
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	public static SQLOpearteImpl newInstance() {
		// Built on AppContext.appContext rather than a caller's context, so the singleton never
		// holds an Activity.
		if (null == sqlOpearte) sqlOpearte = new SQLOpearteImpl(AppContext.appContext);
		return sqlOpearte;
	}

	/**
	 * parentId 下、等级为 level 的地区；没有下级的地区 leaf 为 1
	 */
	public List<Area> getAreas(int parentId, int level) {
		List<Area> areas = new ArrayList<Area>();
		// The correlated subquery counts the rows whose parent is this area. For example, a city
		// with three districts yields 3, so its leaf becomes 0, while a district with no children
		// yields 0 and becomes leaf 1.
		Cursor cursor = db.rawQuery("select a._id, a." + DBOpenHelper.areaName + ", a." + DBOpenHelper.level
				+ ", (select count(*) from ny_area c where c." + DBOpenHelper.parentId + " = a._id)"
				+ " from ny_area a where a." + DBOpenHelper.parentId + " = ? and a." + DBOpenHelper.level + " = ? order by a._id",
				new String[] { String.valueOf(parentId), String.valueOf(level) });
		while (cursor.moveToNext()) {
			Area area = new Area();
			area.rowId = cursor.getInt(0);
			area.areaName = cursor.getString(1);
			area.level = cursor.getInt(2);
			area.leaf = cursor.getInt(3) == 0 ? 1 : 0;
			areas.add(area);
		}
		cursor.close();
		return areas;
	}

	/**
	 * ny_area 的一行
	 */
	public static class Area {
		public int rowId;
		public String areaName;
		public int level;
		/** 1：没有下级 */
		public int leaf;
	}
}
