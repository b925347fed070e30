/*
 * Decodes a local image file at full size; BitmapFactory returns null when decoding fails.
 */
package com.torveto.liyuapp.common.otherlogin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 本地图片文件读成 Bitmap
 */
public class BitmapLoader {

	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
