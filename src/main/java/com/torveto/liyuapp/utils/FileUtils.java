/*
 * Builds a video path named by the current milliseconds under acts/video on external storage,
 * creating the folder first.
 */
package com.torveto.liyuapp.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	/**
	 * 新的视频保存路径：acts/video/时间.mp4
	 */
	public static String newOutgoingFilePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "acts/video");
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + ".mp4").getPath();
	}
}
