/*
 * Runs on its own thread and sends every file in the manager's pendingFiles as one multipart POST.
 * The files are deleted and the list cleared only when the response is OK and its JSON body has
 * success true. Whatever the outcome, it may schedule a delayed retry and then clears the
 * manager's uploading flag.
 */
package com.alibaba.sdk.android.media.a;

import android.util.Log;

import com.alibaba.sdk.android.media.Config;
import com.alibaba.sdk.android.media.utils.HttpUtils;
import com.alibaba.sdk.android.media.utils.MainThreadDelivery;
import com.alibaba.sdk.android.media.utils.MultipartBuilder;
import com.alibaba.sdk.android.media.utils.NetworkResponse;

import java.io.File;

import org.json.JSONObject;

/**
 * 
 * 文件上传
 *
 */
final class LogUploader implements Runnable {

	final LogFileManager manager;

	LogUploader(LogFileManager logFileManager) {
		this.manager = logFileManager;
	}

	@Override
	public final void run() {
		try {
			MultipartBuilder builder = new MultipartBuilder();
			for (File f : this.manager.pendingFiles) {
				// Each part is named after its file's name.
				builder.addPart(f.getName(), f);
			}
			NetworkResponse response = HttpUtils.post(Config.BI_HOST_LOGPUSH, null, builder.build(null));
			if (response != null) {
				Log.w("MediaReport", "uploadLogFiles  " + response.getStrBody());
			}
			if ((response != null) && (response.isOk())) {
				JSONObject result = new JSONObject(response.getStrBody());
				// optBoolean yields false when the key is missing, so an OK response without
				// success true keeps the files for a retry.
				if (result.optBoolean("success")) {
					for (File f : this.manager.pendingFiles) {
						f.delete();
					}
					this.manager.pendingFiles.clear();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// With files still pending and retries left, a retry is posted to the main thread
			// after 60 * 60 * 1000 = 3,600,000 ms. Starting from 2, the count allows two such
			// delays.
			if ((!this.manager.pendingFiles.isEmpty()) && (this.manager.uploadRetries > 0)) {
				// 一小时后重新上传
				this.manager.uploadRetries -= 1;
				MainThreadDelivery.MAIN_HANDLER.postDelayed(new h(this), 60 * 60 * 1000);
			}
			// Cleared last, so upload can start a new uploader only after this run has made its
			// retry decision.
			this.manager.uploading.set(false);
		}
	}
}
