/*
 * Activity that lets the user take a photo or pick one from the gallery and hands back a local
 * file path. The chooser leads either to a camera launch, which needs the CAMERA permission and is
 * retried once it is granted, or to a gallery pick. onActivityResult then asks PhotoPickerHelper
 * for the path and calls onPhotoPickComplete, which forwards to onPhotoSelected. The camera target
 * file is kept in a field and in the saved-instance bundle, since it must outlive the trip to the
 * camera app.
 */
package com.torveto.liyuapp.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import java.io.File;

/**
 * 可拍照/从相册选图的 Activity：showCameraPopwindow 弹出选择，结果的本地路径交给 onPhotoPickComplete
 */
public abstract class BasePhotoPickerActivity extends BaseActivityWithEventBus {

	/**
	 * Target of the last camera launch; resultPath needs it because the camera writes to this file
	 * instead of returning data.
	 */
	private File cameraFile;

	private static final String STATE_CAMERA_FILE = "state_camera_file";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (cameraFile != null) {
			outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String cameraPath = savedInstanceState.getString(STATE_CAMERA_FILE);
		if (cameraPath != null) {
			cameraFile = new File(cameraPath);
		}
	}

	/**
	 * 弹出 拍照/相册/取消；crop 调用方都传 false（不裁剪）
	 */
	public void showCameraPopwindow(View anchor, boolean crop) {
		PhotoPickerHelper.showChooser(this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the camera and any other item is the gallery; Cancel has no listener
				// and only closes the dialog.
				if (which == 0) {
					takePhoto();
				} else {
					startActivityForResult(PhotoPickerHelper.galleryIntent(), PhotoPickerHelper.REQUEST_GALLERY);
				}
			}
		});
	}

	/** 同 showCameraPopwindow */
	public void showPhotoPicker(View anchor, boolean crop) {
		showCameraPopwindow(anchor, crop);
	}

	private void takePhoto() {
		if (PhotoPickerHelper.needCameraPermission(this)) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, PhotoPickerHelper.REQUEST_CAMERA_PERMISSION);
			return;
		}
		cameraFile = PhotoPickerHelper.newPhotoFile(this);
		startActivityForResult(PhotoPickerHelper.cameraIntent(this, cameraFile), PhotoPickerHelper.REQUEST_CAMERA);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A denial leaves the page as it was; a grant re-enters takePhoto, whose permission check
		// now passes.
		if (requestCode == PhotoPickerHelper.REQUEST_CAMERA_PERMISSION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			takePhoto();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// Returns null for request codes other than camera and gallery, so unrelated results fall
		// through.
		String path = PhotoPickerHelper.resultPath(this, requestCode, data, cameraFile);
		if (path != null) {
			onPhotoPickComplete(path);
		}
	}

	/**
	 * 选好的图片的本地路径
	 */
	public void onPhotoPickComplete(String localPath) {
		onPhotoSelected(localPath);
	}

	/** 另一版页面的名字，由 onPhotoPickComplete 调用 */
	public void onPhotoSelected(String path) {
	}
}
