/*
 * Resolves a picked Uri to a file path by wrapping it in an empty Intent, because
 * MediaUtils.getFilePath reads the Uri from getData.
 */
package com.torveto.liyuapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 选取结果的 Uri 对应的本地文件路径（同 MediaUtils.getFilePath），取不到时为 null
 */
public class ApkFileStorage {

	public static String getPath(Context context, Uri uri) {
		return MediaUtils.getFilePath(new Intent().setData(uri), context);
	}

	public static String getPathFromUri(Context context, Uri uri) {
		return getPath(context, uri);
	}
}
