/*
 * Decodes a local image file at reduced size to keep its memory small.
 */
package com.common.otherlogin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Tool {
	// 压缩后的最长边
	private static final int MAX_SIDE = 800;

	/**
	 * 按 2 的幂缩小解码本地图片，最长边不超过 800 像素；文件不能解码时返回 null
	 */
	public static Bitmap compressImageFromFile(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Doubles the sample until the longest side fits. For 3000×2000 the side goes 1500, then
		// 750, so the sample is 4. When the file cannot be read, the bounds are -1, the loop is
		// skipped and the sample stays 1.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
