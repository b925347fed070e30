/*
 * Application subclass that sets up app-wide libraries when the process starts and shares state
 * through static fields. onCreate stores the instance in appContext before Init runs, because the
 * image loader setup and the SDK callbacks read appContext. Init sets up the image loader, starts
 * SDK initialization with a result callback, and then initializes ShareSDK and JPush. mediaService
 * is assigned only in the success callback, so it stays null until then and after a failure.
 */
package com.torveto.liyuapp;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.media.MediaService;
import com.torveto.liyuapp.utils.QupaiUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class AppContext extends Application
{
	/**
	 * Set in onCreate and null before it.
	 */
	public static AppContext appContext;

	/**
	 * Assigned only by the success callback in InitAiBc.
	 */
	public static  MediaService mediaService;

	//是否已经登录
	public static boolean isLogin=false;

	public static final String NAMESPACE = "lykj";


	/**
	 * Starts at 1; nothing in this class changes it.
	 */
	public static int useLoginType =1;

	@Override
	public void onCreate()
	{
		super.onCreate();
		appContext = this;
		Init();
	}
	
	private void Init() {
		initImageLoader(appContext);
		InitAiBc();
        ShareSDK.initSDK(this);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}


	private void  InitAiBc(){
		AlibabaSDK.turnOnDebug();
		// The result comes through this callback. Only on success is the media service fetched and
		// QupaiUtils given its setup.
		AlibabaSDK.asyncInit(appContext, new InitResultCallback() {
			@Override
			public void onSuccess() {
				mediaService = AlibabaSDK.getService(MediaService.class);
				QupaiUtils.getInstance().initAlibc(appContext);
			}

			@Override
			public void onFailure(int code, String message) {
				// On failure a long toast is the only reaction, and mediaService stays null.
				Toast.makeText(appContext,"初始化失败",Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * 使用universal-image 加载图片
	 */
	public void initImageLoader(Context context) {
		// The disk cache lives under the relative path acts/cache/ImageCache in the app's own
		// cache directory.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "acts/cache/ImageCache");
		// One placeholder drawable serves while loading, for empty URIs and on failure. RGB_565
		// decodes at 2 bytes per pixel instead of the 4 used by ARGB_8888.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_default_square)      //设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.image_default_square) //设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.image_default_square)     //设置图片加载或解码过程中发生错误显示的图片
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)  //设置图片的缩放方式
				.cacheInMemory(true) //设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) //设置下载的图片是否缓存在磁盘中
				.bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
				.build();
		// The memory cache is capped at 5 * 1024 * 1024 = 5,242,880 bytes and keeps one size per
		// image. The disk cache has no size limit and names files by the MD5 of the URI. LIFO
		// ordering loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())//用URI的MD5值作为缓存文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiskCache(cacheDir))//自定义缓存路径
				.build();
		ImageLoader.getInstance().init(config);
	}
}
