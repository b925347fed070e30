// Stand-in for the Alibaba (Baichuan) SDK, which can't be had: called members only.
// Init always succeeds, later, on the main thread; the services are local stand-ins.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.media.MediaService;
import com.duanqu.qupai.sdk.android.QupaiService;

public class AlibabaSDK {
    private static boolean debug;
    private static MediaService mediaService;
    private static QupaiService qupaiService;

    public static void turnOnDebug() {
        debug = true;
    }

    public static void asyncInit(Context context, final InitResultCallback callback) {
        mediaService = new MediaService(context.getApplicationContext());
        qupaiService = new QupaiService();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static <T> T getService(Class<T> type) {
        if (type == MediaService.class) return type.cast(mediaService);
        if (type == QupaiService.class) return type.cast(qupaiService);
        return null;
    }
}
