/*
 * Shows one image full-screen, loaded from the launching Intent's "url" extra. initView binds the
 * ImageView and wraps it in a PhotoViewAttacher for zoom and pan, and a tap on the image closes
 * the activity. initData then asks the shared ImageLoader to fetch the image into that view. The
 * loading listener shows the progress bar when loading starts and hides it on failure or
 * completion; on success it updates the attacher. initData uses the views and attacher that
 * initView creates, so initView must run first.
 */
package com.torveto.liyuapp.ui.audition.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.common.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 查看大图
 */
public class ViewBigImageActivity extends BaseActivityWithEventBus{
    private ImageView imageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher photoViewAttacher;

    private String imageUrl;
    @Override
    protected int getLayoutId() {
        return R.layout.big_image_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    public void initView() {
        imageView = (ImageView) findViewById(R.id.image);
        photoViewAttacher = new PhotoViewAttacher(imageView);
        photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.loading);
    }

    @Override
    public void initData() {
        imageUrl = getIntent().getStringExtra("url");
        ImageLoader.getInstance().displayImage(imageUrl, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String url, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                // Each failure type the loader reports becomes a short message shown as a toast.
                // The progress bar is then hidden so it does not keep spinning after a failure.
                String message = null;
                switch (reason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
                // Runs only once the bitmap is in the view, so the attacher works from the newly
                // displayed image.
                photoViewAttacher.update();
            }
        });
    }

    @Override
    public void initListener() {

    }
}
