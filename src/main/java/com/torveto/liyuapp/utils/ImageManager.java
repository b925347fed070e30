/*
 * Loads images with Universal Image Loader after passing every URL through wrapImagUrl. All the
 * Load and LoadWithServer overloads end in the four-argument LoadWithServer; the shorter forms
 * fill in null options and null listener. LoadWithoutImageView loads an image without a view and
 * reports only through its listener. The static options are built once with placeholder and cache
 * settings.
 */
package com.torveto.liyuapp.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.torveto.liyuapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageManager {

    public static DisplayImageOptions options;

    static {
        // The same head drawable is shown while loading, for an empty URI and on failure. RGB_565
        // stores 2 bytes per pixel instead of 4, so a 480x480 image takes about 450 KB instead of
        // about 900 KB.
        options = new DisplayImageOptions
                .Builder()
                .showStubImage(R.drawable.moren_head)
                .showImageForEmptyUri(R.drawable.moren_head)
                .showImageOnFail(R.drawable.moren_head)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    public static void Load(String imgUrl, ImageView imageView) {
        LoadWithServer(imgUrl, imageView);
    }

    public static void Load(String imgUrl, ImageView imageView, DisplayImageOptions options) {

        LoadWithServer(imgUrl, imageView, options);

    }

    public static void LoadWithServer(String imgUrl, ImageView imageView) {
        LoadWithServer(imgUrl, imageView, null);
    }

    public static void LoadWithServer(String imgUrl, ImageView imageView, DisplayImageOptions options) {
        LoadWithServer(imgUrl, imageView, options, null);
    }

    public static void LoadWithServer(String imgUrl, ImageView imageView, DisplayImageOptions options, ImageLoadingListener loadingListener) {
        ImageLoader.getInstance().displayImage(wrapImagUrl(imgUrl), imageView, options, loadingListener);

    }

    public static void LoadWithoutImageView(String imgUrl, ImageLoadingListener loadingListener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage(wrapImagUrl(imgUrl), loadingListener);
    }

    // Relative paths are resolved against the image server; known URI schemes pass through unchanged
    private static String wrapImagUrl(String originUrl) {

        String wrapUrl = originUrl;
        // A null or empty URL becomes "", so the loader receives an empty URI rather than null.
        if (TextUtils.isEmpty(wrapUrl)) {
            wrapUrl = "";
        } else if (wrapUrl.startsWith("http") || wrapUrl.startsWith("https")
                || wrapUrl.startsWith("file://") || wrapUrl.startsWith("content://")
                || wrapUrl.startsWith("assets://") || wrapUrl.startsWith("drawable://")) {
        } else if (wrapUrl.charAt(0) == '/') {
            // The leading slash is dropped before joining, so "/img/a.png" and "img/a.png" both
            // resolve to the same host path without a double slash.
            wrapUrl = "http://www.media-host.example/" + wrapUrl.substring(1);
        } else {
            wrapUrl = "http://www.media-host.example/" + wrapUrl;
        }
        return wrapUrl;
    }
}
