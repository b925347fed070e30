/*
 * Writes report entries into one append-mode log file per calendar day, kept in a "log" folder
 * under the app cache directory, and hands finished days to a background uploader. The constructor
 * creates the folder and opens today's file. It walks the existing files with helper callbacks,
 * starts a dispatcher thread over taskQueue, triggers an upload and registers a network listener.
 * Each call to a first switches files when the date-based name has changed, queuing the old
 * non-empty file in pendingFiles, and then enqueues a task. upload and LogUploader share the
 * uploading flag, so a new uploader thread starts only when none is marked running.
 */
package com.alibaba.sdk.android.media.a;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.media.utils.NetUtils;
import com.alibaba.sdk.android.media.utils.ThreadDispatcher;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 按天写入日志文件，并上传已完成的日志文件
 */
public final class LogFileManager implements i {

	private final File logDir;	// 日志文件的目录

	/**
	 * Compared against 18 MB in the constructor, right after the first walk over the log folder.
	 */
	int cacheSize; // cache大小
	FileWriter writer; // 当前文件的写入流
	File currentFile; // 当前文件
	/**
	 * LogUploader lowers this each time it schedules a delayed retry; at zero, a failed upload is
	 * not rescheduled.
	 */
	int uploadRetries = 2; // 上传允许重试的次数

	/**
	 * The quoted part is literal, so a name is "log_" followed by an eight-digit year, month and
	 * day. Any change in the formatted name therefore means the day has changed.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("'log'_yyyyMMdd", Locale.getDefault());

	//是否正在上传
	final AtomicBoolean uploading = new AtomicBoolean(false);

	//待上传文件列表
	final ArrayList<File> pendingFiles = new ArrayList<File>();

	//任务处理队列
	private final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();

	public LogFileManager(Context context) {
		this.logDir = new File(context.getCacheDir(), "log");
		if (!this.logDir.exists()) this.logDir.mkdirs();

		// Opening today's file first creates it on disk, so the directory walk below also sees it.
		rotate();

		forEachFile(this.logDir, new d(this));

		// 日志总大小超过 18MB 时处理
		if (this.cacheSize > 18 * 1024 * 1024) {
			forEachFile(this.logDir, new e(this));
		}

		// 开启线程
		new com.alibaba.sdk.android.media.utils.ThreadDispatcher(this.taskQueue).start();

		// 开始上传
		this.upload();

		// 注册网络变化监听
		NetUtils.getInstance(context).register(new c(this));
	}

	/**
	 * 切换到当天的日志文件
	 */
	private void rotate() {
		// currentFile is reassigned before the old writer is closed; if the new open fails, writer
		// ends up null.
		this.currentFile = new File(this.logDir, this.fileName());
		if (this.writer != null) {
			try {
				this.writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.writer = openWriter(this.currentFile);
	}

	private String fileName() {
		Date date = new Date(System.currentTimeMillis());
		return this.dateFormat.format(date);
	}

	/**
	 * Append mode means a restart on the same day extends the existing file instead of truncating
	 * it. Returns null when opening throws.
	 */
	private static FileWriter openWriter(File file) {
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return writer;
	}

	private static void forEachFile(File file, com.alibaba.sdk.android.media.utils.Process<File> process) {
		// listFiles returns null for a path that is not a listable directory, and the loop is then
		// skipped.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f != null) {
					process.perform(f);
				}
			}
		}
	}

	@Override
	public final void a(Map<String, String> map) {
		// The lock is the class object, so it is shared by every instance. It covers only the
		// day-change check and rotation, not the enqueue.
		synchronized (LogFileManager.class) {
			// The first write after midnight sees today's name differ from the open file's name,
			// which still carries yesterday's date, and closes that day out.
			if (!fileName().equals(this.currentFile.getName())) {
				// An empty old file is deleted rather than uploaded. A non-empty one is queued
				// only while no upload runs; otherwise it stays on disk without being queued.
				if (this.currentFile.length() == 0) {
					this.currentFile.delete();
				} else if (!this.uploading.get()) {
					this.pendingFiles.add(this.currentFile);
				}

				rotate();
			}
		}

		// The unbounded queue's add does not block, so the caller returns at once and the task
		// waits for the dispatcher thread that was given taskQueue.
		this.taskQueue.add(new f(this, map));
	}

	/**
	 * 启动上传
	 */
	final void upload() {
		Log.i("MediaReport", "inUpload:" + uploading.get() + " uploadFiles.size:" + pendingFiles.size() + " Net.isConnection: " + NetUtils.isConnection());
		// The compareAndSet lets only one caller start an uploader; LogUploader resets the flag
		// when it finishes.
		if (pendingFiles.size() != 0 && NetUtils.isConnection()) {
			if (this.uploading.compareAndSet(false, true)) {
				new Thread(new LogUploader(this)).start();
			}
		}
	}
}
