/*
 * Offers alternative method names for image display, each forwarding to ImageManager.Load.
 */
package com.torveto.liyuapp.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 另一版的图片加载叫法，都交给 ImageManager（universal-image-loader）
 */
public class ImageLoader2 {

	/** 头像：加载中、空地址、失败时都显示默认头像 */
	public static final DisplayImageOptions DEFAULT_OPTIONS = ImageManager.options;
	public static final DisplayImageOptions defaultOptions = ImageManager.options;
	public static final DisplayImageOptions avatarOptions = ImageManager.options;

	/** 图片，占位图用全局默认（方图） */
	public static void display(String url, ImageView imageView) {
		// Without options, ImageManager.Load applies its own default. load, by contrast, passes
		// ImageManager.options explicitly.
		ImageManager.Load(url, imageView);
	}

	public static void display(String url, ImageView imageView, DisplayImageOptions options) {
		ImageManager.Load(url, imageView, options);
	}

	public static void displayImage(String url, ImageView imageView) {
		ImageManager.Load(url, imageView);
	}

	public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
		ImageManager.Load(url, imageView, options);
	}

	/** 头像 */
	public static void load(String url, ImageView imageView) {
		ImageManager.Load(url, imageView, ImageManager.options);
	}
}
