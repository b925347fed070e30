// Stand-in for the Alibaba media SDK, which can't be had: called members only.
// An upload sends the bytes to the stand-in server (POST <base>/upload?name=<file name>, raw
// body; <base> is the system property "liyuapp.server") and reports progress and the result on
// the main thread, after upload() has returned.
package com.alibaba.sdk.android.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.sdk.android.media.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaService {
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();
    private static final int CHUNK = 64 * 1024;

    private final Context context;

    public MediaService(Context context) {
        this.context = context;
    }

    public String upload(final File file, String namespace, UploadOptions options, UploadListener listener) {
        final Task task = new Task(listener, file.length());
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new FileInputStream(file);
                    try {
                        send(task, file.getName(), in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    task.failed(e.toString());
                }
            }
        });
        return task.id;
    }

    /**
     * Here too the namespace and options are ignored.
     */
    public String upload(final byte[] data, final String fileName, String namespace, UploadOptions options,
            UploadListener listener) {
        final Task task = new Task(listener, data.length);
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    send(task, fileName, new ByteArrayInputStream(data));
                } catch (IOException e) {
                    task.failed(e.toString());
                }
            }
        });
        return task.id;
    }

    private static void send(Task task, String name, InputStream in) throws IOException {
        String base = System.getProperty("liyuapp.server", "http://127.0.0.1:8080");
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/upload?name="
                + URLEncoder.encode(name, "UTF-8")).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(task.total);
            OutputStream out = conn.getOutputStream();
            byte[] buf = new byte[CHUNK];
            long sent = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                sent += n;
                task.uploading(sent);
            }
            out.close();
            int status = conn.getResponseCode();
            InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (body != null) {
                while ((n = body.read(buf)) != -1) {
                    answer.write(buf, 0, n);
                }
                body.close();
            }
            String text = answer.toString("UTF-8");
            if (status != HttpURLConnection.HTTP_OK) {
                task.failed("HTTP " + status + " " + text);
                return;
            }
            JSONObject json = new JSONObject(text);
            if (!"0".equals(json.optString("code"))) {
                task.failed(json.optString("errorMsg", text));
                return;
            }
            JSONObject data = json.getJSONObject("data");
            UploadTask.Result result = new UploadTask.Result();
            result.url = data.getString("url");
            result.requestId = data.optString("requestId");
            result.fileSize = data.optLong("fileSize", task.total);
            task.complete(result);
        } catch (JSONException e) {
            task.failed(e.toString());
        } finally {
            conn.disconnect();
        }
    }

    /** Its state changes only on the main thread, right before the listener is told. */
    private static class Task implements UploadTask {
        final String id = StringUtils.getUUID();
        final UploadListener listener;
        final long total;
        final Handler main = new Handler(Looper.getMainLooper());
        long current;
        Result result;

        Task(UploadListener listener, long total) {
            this.listener = listener;
            this.total = total;
        }

        void uploading(final long sent) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    current = sent;
                    listener.onUploading(Task.this);
                }
            });
        }

        void complete(final Result r) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    result = r;
                    listener.onUploadComplete(Task.this);
                }
            });
        }

        void failed(final String reason) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onUploadFailed(Task.this, new FailReason(reason));
                }
            });
        }

        @Override
        public long getCurrent() {
            return current;
        }

        @Override
        public long getTotal() {
            return total;
        }

        @Override
        public Result getResult() {
            return result;
        }
    }
}
