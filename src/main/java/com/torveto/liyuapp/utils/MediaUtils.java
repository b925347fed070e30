/*
 * Turns a picker result into a file path. A file Uri gives its path directly; any other Uri is
 * looked up in the ContentResolver's DATA column.
 */
package com.torveto.liyuapp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 媒体文件
 */
public class MediaUtils {

	/**
	 * 选取结果(data.getData())对应的本地文件路径，取不到时为 null
	 */
	public static String getFilePath(Intent data, Context context) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Returns null when there is no cursor or no first row. The cursor is closed after the
		// first row is read.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
