/*
 * Fragment version of the photo picker: the chooser, the permission request and the result
 * handling follow the activity version, with contexts taken from the hosting activity. The
 * fragment requests the permission itself so the answer comes back to its own
 * onRequestPermissionsResult. The camera file lives in a field.
 */
package com.torveto.liyuapp.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import java.io.File;

import static android.app.Activity.RESULT_OK;

/**
 * 可拍照/从相册选图的 Fragment，同 BasePhotoPickerActivity。
 * 宿主 MainActivity 把 onActivityResult 原样转给当前 Fragment（不经 super），
 * 请求码的高 16 位是 Fragment 序号，这里只看低 16 位。
 */
public abstract class PhotoPickerFragment extends BaseFragmentWithEventBus {

	private File cameraFile;

	/**
	 * 弹出 拍照/相册/取消；crop 调用方都传 false（不裁剪）
	 */
	public void showCameraPopwindow(View anchor, boolean crop) {
		PhotoPickerHelper.showChooser(getActivity(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					takePhoto();
				} else {
					startActivityForResult(PhotoPickerHelper.galleryIntent(), PhotoPickerHelper.REQUEST_GALLERY);
				}
			}
		});
	}

	private void takePhoto() {
		if (PhotoPickerHelper.needCameraPermission(getActivity())) {
			// Fragment.requestPermissions routes the result to this fragment rather than only to
			// the activity.
			requestPermissions(new String[] { Manifest.permission.CAMERA }, PhotoPickerHelper.REQUEST_CAMERA_PERMISSION);
			return;
		}
		cameraFile = PhotoPickerHelper.newPhotoFile(getActivity());
		startActivityForResult(PhotoPickerHelper.cameraIntent(getActivity(), cameraFile), PhotoPickerHelper.REQUEST_CAMERA);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PhotoPickerHelper.REQUEST_CAMERA_PERMISSION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			takePhoto();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns here and leaves cameraFile as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Masking keeps the low 16 bits: 0x25101 & 0xffff is 0x5101, which matches REQUEST_CAMERA.
		String path = PhotoPickerHelper.resultPath(getActivity(), requestCode & 0xffff, data, cameraFile);
		if (path != null) {
			onPhotoPickComplete(path);
		}
	}

	/**
	 * 选好的图片的本地路径
	 */
	public void onPhotoPickComplete(String localPath) {
	}
}
