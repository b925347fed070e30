/*
 * Uploads files and images through the Alibaba media SDK. A caller first runs initUpload or
 * initUploadVideo to install the SDK listener. It then sets the callbacks and calls uploadFile or
 * uploadPhotoFile, which either uploads the file as it is or shrinks it on a background executor
 * and uploads the bytes. Progress events store the file size in the shared field total, and
 * completion hands the result URL and that size to AlibCallBack. All state lives in public fields
 * of one lazily created shared instance, so each init call replaces the listener used by every
 * later upload.
 */
package com.torveto.liyuapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.BitmapUtils;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.sdk.android.media.utils.StringUtils;
import com.torveto.liyuapp.AppContext;

import java.io.File;

public class AlibcUploadUtils {

    public static final String TAG = "AlibcUploadUtils";

    /**
     * Set from the value returned by the upload call, and cleared to null when an upload completes
     * or is cancelled; after a failure it is left as is.
     */
    public String mTaskId;
    public String mFilePath;
    public UploadListener mListener;
    public AlibCallBack alibCallBack;
    public UpdloadProcessCallBack updloadProcessCallBack;
    /**
     * Written on every progress event and read only at completion, where it is cast to int. It is
     * never reset, so an upload that completes without a progress event reports the previous
     * upload's size.
     */
    public long total;

    /**
     * Creates the instance on the first call; every later caller gets the same object and so
     * shares its listener, callbacks and fields.
     */
    public static AlibcUploadUtils getInstance() {
        if (alibcUploadUtils == null) {
            alibcUploadUtils = new AlibcUploadUtils();
        }
        return alibcUploadUtils;
    }

    public interface AlibCallBack {
        void backPathCallBack(String path, int length);
    }

    public interface UpdloadProcessCallBack {
        void processCallBack(int processNumber, String id);
    }

    public static AlibcUploadUtils alibcUploadUtils;

    /**
     * Installs the listener for plain uploads. When isshowload is true, each progress event shows
     * the loading dialog and failure, completion and cancel each close it. Completion calls
     * alibCallBack without a null check, so setCallBack must run before an upload can finish.
     */
    public void initUpload(Context context,boolean isshowload) {
        mListener = new UploadListener() {
            @Override
            public void onUploading(UploadTask uploadTask) {
                updateProgress(uploadTask.getCurrent(), uploadTask.getTotal());
               if(isshowload){
                   Tip.showLoadDialog(context, "正在上传,请稍等");
               }
                Log.e(TAG, "###########onUploading" + uploadTask.getCurrent() + "  " + uploadTask.getTotal());
            }

            @Override
            public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
                LogUtil.d(TAG, "上传失败:" + failReason.toString());
                UploadTask.Result result = uploadTask.getResult();
                Log.e(TAG, "###########onUploadFailed:" + (result == null ? "-1" : result.requestId));
                if(isshowload){
                    Tip.colesLoadDialog();
                }

            }

            @Override
            public void onUploadComplete(UploadTask uploadTask) {
                if(isshowload){
                    Tip.colesLoadDialog();
                }
                UploadTask.Result result = uploadTask.getResult();
                LogUtil.d(TAG, "上传成功,文件路径:" + result.url);
                // The size passed here is whatever the most recent progress event stored in total.
                alibCallBack.backPathCallBack(result.url, (int) total);
                mFilePath = null;
                mTaskId = null;
            }

            @Override
            public void onUploadCancelled(UploadTask uploadTask) {
                if(isshowload){
                    Tip.colesLoadDialog();
                }
                LogUtil.d(TAG, "取消上传");
                mFilePath = null;
                mTaskId = null;
            }
        };

    }

    /**
     * Installs the listener for video uploads. tragId is captured and echoed to the progress
     * callback on every event, so the caller can tell which upload a percentage belongs to. On
     * failure this listener opens the load dialog with the failure reason as its text instead of
     * closing a dialog.
     */
    public void initUploadVideo(Context context,String tragId) {
        mListener = new UploadListener() {
            @Override
            public void onUploading(UploadTask uploadTask) {
                updateProgressVideo(uploadTask.getCurrent(), uploadTask.getTotal() ,tragId);
                Log.e(TAG, "###########onUploading" + uploadTask.getCurrent() + "  " + uploadTask.getTotal());
            }

            @Override
            public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
                LogUtil.d(TAG, "上传失败:" + failReason.toString());
                UploadTask.Result result = uploadTask.getResult();
                Log.e(TAG, "###########onUploadFailed:" + (result == null ? "-1" : result.requestId));
                Tip.showLoadDialog(context, failReason.toString());
            }

            @Override
            public void onUploadComplete(UploadTask uploadTask) {
                UploadTask.Result result = uploadTask.getResult();
                LogUtil.d(TAG, "上传成功,文件路径:" + result.url);
                // As in initUpload, both alibCallBack and, during progress, updloadProcessCallBack
                // must be set before uploading.
                alibCallBack.backPathCallBack(result.url, (int) total);
                mFilePath = null;
                mTaskId = null;

            }

            @Override
            public void onUploadCancelled(UploadTask uploadTask) {
                LogUtil.d(TAG, "取消上传");
                mFilePath = null;
                mTaskId = null;
            }
        };

    }


    /**
     * Turns bytes into a whole percent: current 512 of total 2048 gives (int)(100.0*512/2048) =
     * 25. When current equals total the division is skipped and the result is 100, which also
     * covers 0 of 0 without dividing by zero.
     */
    private void updateProgress(long current, long total) {
        int progress = 100;
        if (current != total) {
            progress = (int) (100.0 * current / total);
        }
        this.total = total;
        LogUtil.d(TAG, "上传进度:" + progress + " %");
        LogUtil.d(TAG, "已上传大小：" + current + " byte " + current / 1024 + " kb");
        LogUtil.d(TAG, "总文件大小：" + total + " byte " + total / 1024 + " kb");
    }

    private void updateProgressVideo(long current, long total,String tragId) {
        int progress = 100;
        if (current != total) {
            progress = (int) (100.0 * current / total);
        }
        this.total = total;
        LogUtil.d(TAG, "上传进度:" + progress + " %");
        LogUtil.d(TAG, "已上传大小：" + current + " byte " + current / 1024 + " kb");
        LogUtil.d(TAG, "总文件大小：" + total + " byte " + total / 1024 + " kb");
        // Called on every progress event without a null check, so setProcessCallBack must run
        // before a video upload starts.
        updloadProcessCallBack.processCallBack(progress,tragId);
    }



    /**
     * An empty or null path does nothing, and the listener is never called. Each call names the
     * upload "video_" plus a fresh UUID under the /video directory and tags it with the current
     * elapsed-realtime milliseconds.
     */
    public void uploadFile(final String path, boolean isCompress) {
        if (!TextUtils.isEmpty(path)) {
            //生成文件名称
            final String fileName = "video" + "_" + StringUtils.getUUID();
            //获取文件
            final File file = new File(path);

            UploadOptions options = new UploadOptions.Builder()
                            //设置上传任务tag
                    .tag(String.valueOf(SystemClock.elapsedRealtime()))
                            //设置上传目录
                    .dir("/video")
                            //设置文件名称
                    .aliases(fileName)
                    .build();

            // Without compression the upload is started on the calling thread and mTaskId is set
            // before the method returns. With compression the work runs on Utils.SERVICE, so
            // mTaskId is assigned later, from another thread.
            if (!isCompress) {
                mTaskId = AppContext.mediaService.upload(file, "your_namespace",
                        options, mListener);
            } else {
                Utils.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        // If shrinking returns null, only a log line is written: no upload starts
                        // and no listener method runs, so a caller waiting on the callbacks gets
                        // nothing.
                        final byte[] data = BitmapUtils.getSmallBitmapBytes(path, 200, 200, 80);
                        if (data != null) {
                            Log.e(TAG, "compress  olderSize:" + file.length() / 1024 + " kb" + "    newSize:"
                                    + data.length / 1024 + "  kb");
                            mTaskId = AppContext.mediaService.upload(data, fileName, "your_namespace",
                                    options, mListener);
                        } else {
                            Log.e(TAG, "getSmallBitmapBytes  fail");
                        }
                    }
                });
            }
        }
    }

    /**
     * 上传图片
     */
    public void uploadPhotoFile(final Context context, final String path, boolean isCompress) {
        // Unlike uploadFile, an empty path shows a toast to the user instead of returning
        // silently.
        if (TextUtils.isEmpty(path)) {
            Tip.showToast(context, "请选择图片");
        } else {
            final String fileName = "image" + "_" + StringUtils.getUUID();
            final File file = new File(path);
            // Same flow as uploadFile, but the name is "image_" plus a UUID and the directory is
            // /user/head.
            UploadOptions options = new UploadOptions.Builder()
                            //设置上传任务tag
                    .tag(String.valueOf(SystemClock.elapsedRealtime()))
                            //设置上传目录
                    .dir("/user/head")
                            //设置文件名称
                    .aliases(fileName)
                    .build();

            if (!isCompress) {
                mTaskId = AppContext.mediaService.upload(file, "your_namespace",
                        options, mListener);
            } else {
                Utils.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        final byte[] data = BitmapUtils.getSmallBitmapBytes(path, 200, 200, 80);
                        if (data != null) {
                            Log.e(TAG, "compress  olderSize:" + file.length() / 1024 + " kb" + "    newSize:"
                                    + data.length / 1024 + "  kb");
                            mTaskId = AppContext.mediaService.upload(data, fileName, "your_namespace",
                                    options, mListener);
                        } else {
                            Log.e(TAG, "getSmallBitmapBytes  fail");
                        }
                    }
                });
            }
        }
    }



    /**
     * Decodes with inSampleSize 5, which the decoder rounds to a power of two, so 4. A 4000x3000
     * photo therefore decodes to 1000x750, and extractThumbnail then center-crops and scales it to
     * 480x480.
     */
    public Bitmap convertResToBm(final String path) {
        Bitmap tagBitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 5;
        opt.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, opt);
        tagBitmap = ThumbnailUtils.extractThumbnail(source, 480, 480);
        return tagBitmap;
    }

    public void setCallBack(AlibCallBack callBack) {
        this.alibCallBack = callBack;
    }

    public void setProcessCallBack(UpdloadProcessCallBack  callBack) {
        this.updloadProcessCallBack = callBack;
    }
}
