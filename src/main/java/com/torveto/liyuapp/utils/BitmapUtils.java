/*
 * Decodes the full content behind a Uri into a Bitmap through the ContentResolver. The stream is
 * closed in finally even when decoding throws.
 */
package com.torveto.liyuapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片解码
 */
public class BitmapUtils {

	/** 读 Uri（相册选取结果）成 Bitmap */
	public static Bitmap decodeUri(Context context, Uri uri) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
}
