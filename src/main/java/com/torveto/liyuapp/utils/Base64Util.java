/*
 * Turns a Bitmap into Base64 text by compressing it to JPEG at quality 80 in memory and then
 * encoding with Base64.DEFAULT, which inserts line breaks. Any exception is printed and the method
 * returns null.
 */
package com.torveto.liyuapp.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Base64Util {
	public static String FORMAT = "jpeg";

	public static String Bitmap2StrByBase64(Bitmap photodata) {
		String photo = null;
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			photodata.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
			byteArrayOutputStream.close();
			byte[] buffer = byteArrayOutputStream.toByteArray();
			System.out.println("图片的大小：" + buffer.length);
			photo = Base64.encodeToString(buffer, 0, buffer.length, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return photo;
	}

}
