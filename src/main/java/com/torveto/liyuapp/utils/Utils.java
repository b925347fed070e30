/*
 * Grabs a single frame from a video as a Bitmap, and also exposes a shared cached thread pool and
 * the path of the DCIM Camera folder.
 */
package com.torveto.liyuapp.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.io.FileDescriptor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * video thumbnail  util
 */
public class Utils {
    static final String TAG = "Utils";
    public static final ExecutorService SERVICE = Executors.newCachedThreadPool();
    /**
     * Computed once, when the class loads, from the public DCIM directory plus "/Camera".
     */
    public static final String DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
    /**
     * Reads from filePath when it is non-null, otherwise from fd. micSec is in microseconds, so
     * 2000000 asks for the frame near 2 s. Any failure while opening or decoding is swallowed and
     * gives null, and the retriever is released in every case.
     */
    public static Bitmap createVideoThumbnail(String filePath, FileDescriptor fd, long micSec) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (filePath != null) retriever.setDataSource(filePath);
            else retriever.setDataSource(fd);
            bitmap = retriever.getFrameAtTime(micSec);
        } catch (Throwable t) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        return bitmap;
    }
}
