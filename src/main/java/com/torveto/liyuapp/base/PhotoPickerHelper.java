/*
 * Shared steps of photo picking: a two-item chooser, the camera permission check, intents for the
 * camera and the gallery, and turning a result into a local path. Camera shots and gallery copies
 * both go to new files under the cache directory's photo folder. The camera reaches its output
 * file through a FileProvider content URI.
 */
package com.torveto.liyuapp.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照/相册选图的共用部分（BasePhotoPickerActivity 与 PhotoPickerFragment）：
 * 系统相机写到缓存目录 photo/ 下的文件（经 FileProvider 交给相机），相册选中的图片复制到同一目录。
 */
class PhotoPickerHelper {

	/** 请求码都在低 16 位内（Fragment 发起时高位是 Fragment 的序号） */
	static final int REQUEST_CAMERA = 0x5101;
	static final int REQUEST_GALLERY = 0x5102;
	static final int REQUEST_CAMERA_PERMISSION = 0x5103;

	/**
	 * 拍照 / 相册 / 取消；which 0 为拍照，1 为相册
	 */
	static void showChooser(Context context, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
				.setItems(new CharSequence[] { "拍照", "相册" }, listener)
				.setNegativeButton("取消", null)
				.show();
	}

	/** 声明了 CAMERA 权限的应用须先获得授权才能调用系统相机 */
	static boolean needCameraPermission(Context context) {
		// True when CAMERA is not yet granted, meaning the caller must request it first.
		return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
	}

	static File newPhotoFile(Context context) {
		File dir = new File(context.getCacheDir(), "photo");
		// Creates the folder when it is missing; an existing folder is left as is.
		dir.mkdirs();
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	static Intent cameraIntent(Context context, File output) {
		// The authority is the package name plus ".fileprovider" and must match a FileProvider
		// declared for this app that covers the cache photo folder, or getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", output);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// The grant flags also apply to URIs in the clip data, which is how the camera gets write
		// access to EXTRA_OUTPUT.
		intent.setClipData(ClipData.newRawUri("", uri));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	static Intent galleryIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/**
	 * 拍照或相册的结果对应的本地图片路径；不是选图的结果、或读不到时为 null
	 */
	static String resultPath(Context context, int requestCode, Intent data, File cameraFile) {
		// The camera result ignores data, since the photo is already in cameraFile.
		if (requestCode == REQUEST_CAMERA && cameraFile != null) {
			return cameraFile.getPath();
		} else if (requestCode == REQUEST_GALLERY && data != null) {
			return copyToFile(context, data.getData());
		}
		return null;
	}

	/**
	 * 把相册返回的图片复制成本地文件，返回其路径；读不到时为 null
	 */
	static String copyToFile(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		File file = newPhotoFile(context);
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file.getPath();
	}
}
