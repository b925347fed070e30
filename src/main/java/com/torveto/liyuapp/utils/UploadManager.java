/*
 * A singleton facade over AlibcUploadUtils. Call init first, then upload, and receive the
 * resulting URL and length through a listener. Each setListener call installs a new callback
 * through setCallBack.
 */
package com.torveto.liyuapp.utils;

import android.content.Context;

/**
 * 另一版的图片上传叫法：交给 AlibcUploadUtils（同一个上传服务、同一套进度框）
 */
public class UploadManager {

    private static UploadManager uploadManager;

    public static UploadManager getInstance() {
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        return uploadManager;
    }

    /** 上传前调用；showProgress 为 true 时上传中显示进度框 */
    public void init(Context context, boolean showProgress) {
        AlibcUploadUtils.getInstance().initUpload(context, showProgress);
    }

    /** 上传图片，isCompress 为 true 时先压缩 */
    public void upload(Context context, String path, boolean isCompress) {
        AlibcUploadUtils.getInstance().uploadPhotoFile(context, path, isCompress);
    }

    /** 上传完成的回调（上传在主线程稍后完成，upload 之后再设也收得到） */
    public void setListener(final UploadListener2 listener) {
        // Maps backPathCallBack's path and length unchanged onto UploadListener2.onUploaded.
        AlibcUploadUtils.getInstance().setCallBack(new AlibcUploadUtils.AlibCallBack() {
            @Override
            public void backPathCallBack(String path, int length) {
                listener.onUploaded(path, length);
            }
        });
    }

    public void setUploadListener(UploadListener2 listener) {
        setListener(listener);
    }

    public interface UploadListener2 {
        /** url 为上传后的网络地址；length 为文件大小（字节，同 AlibcUploadUtils 的回调） */
        void onUploaded(String url, int length);
    }
}
