/*
 * Shows one zoomable image page. The URL arrives through the arguments Bundle, and the view is
 * inflated and wrapped in a PhotoViewAttacher. The load starts once the activity exists. The
 * lifecycle order matters: onCreate reads imageUrl, onCreateView creates imageView, progressBar
 * and the attacher, and onActivityCreated uses all of them. The loader callbacks therefore touch
 * fields that were already set.
 */
package com.torveto.liyuapp.ui.me.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.common.photoview.PhotoViewAttacher;
import com.torveto.liyuapp.utils.ImageManager;

/**
 * 图片翻页里的一页：可缩放的大图，加载中转圈（布局同查看大图）
 */
public class ImageDetailFragment extends Fragment {

    private String imageUrl;
    private ImageView imageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher photoViewAttacher;

    /**
     * The URL goes in the arguments under "url" rather than into a constructor, so it comes back
     * when the system recreates the fragment from its arguments.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString("url", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, imageUrl stays null and that null is what is handed to the loader.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.big_image_layout, container, false);
        imageView = (ImageView) view.findViewById(R.id.image);
        progressBar = (ProgressBar) view.findViewById(R.id.loading);
        photoViewAttacher = new PhotoViewAttacher(imageView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes null as the third argument. The spinner is shown when loading starts and is
        // hidden on both failure and completion.
        ImageManager.LoadWithServer(imageUrl, imageView, null, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                // 图换了，缩放范围按新图重算
                photoViewAttacher.update();
            }
        });
    }
}
