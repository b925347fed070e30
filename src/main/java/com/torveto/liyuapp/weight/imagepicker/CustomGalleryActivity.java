/*
 * Lets the user pick several device images and add them to a user's album. onCreate loads every
 * image path from MediaStore, newest first, into a grid; taps toggle paths in the selected list,
 * and the confirm button starts uploadNext. uploadNext uploads one selected file, calls
 * ApiClient.addPhoto with the returned URL, then calls itself again on success, so uploads run
 * strictly one after another and the uploaded counter indexes the next path. The uploading flag
 * freezes selection and blocks a second start; the activity finishes with RESULT_OK only after
 * every selected image has been added.
 */
package com.torveto.liyuapp.weight.imagepicker;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.utils.AlibcUploadUtils;
import com.torveto.liyuapp.utils.PrefsHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册多选（action "asj.ACTION_MULTIPLE_PICK"）：列出手机里的图片，点选若干张后“确定”，逐张上传并加进
 * 用户的相册（extra "id" 为卡片的用户 id，没有时为登录用户），全部加完后以 RESULT_OK 返回，
 * 调用方随后重新加载相册。
 */
public class CustomGalleryActivity extends Activity {
	/**
	 * All image file paths from MediaStore in grid order; a grid position indexes straight into
	 * this list.
	 */
	private final List<String> paths = new ArrayList<String>();
	/**
	 * Paths in the order they were tapped, which is also the upload order; a second tap removes
	 * the entry, so there are no duplicates.
	 */
	private final List<String> selected = new ArrayList<String>();
	private String userId;
	/**
	 * Number of selected images already added to the album; it is both the progress count and the
	 * index of the next image to upload.
	 */
	private int uploaded;
	private boolean uploading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_gallery);
		// An "id" extra is read as an int and turned into a string; without it, the logged-in
		// user's id from preferences is used.
		userId = getIntent().hasExtra("id") ? String.valueOf(getIntent().getIntExtra("id", 0))
				: PrefsHelper.get(this).getString("userId");
		((TextView) findViewById(R.id.textView_center)).setText("相册");
		TextView confirm = (TextView) findViewById(R.id.textView_right);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once uploading is set, further taps do nothing, so the upload chain is never
				// started twice.
				if (selected.isEmpty()) {
					Toast.makeText(CustomGalleryActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
				} else if (!uploading) {
					uploading = true;
					uploadNext();
				}
			}
		});
		findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only the file path column is queried, sorted by DATE_ADDED descending so the newest
		// pictures come first; a null cursor leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		GridView grid = (GridView) findViewById(R.id.gallery_grid);
		final ImageAdapter adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (uploading) {
					return;
				}
				String path = paths.get(position);
				// remove returns false when the path was not selected, so one tap adds a path and
				// the next tap on it removes it.
				if (!selected.remove(path)) {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	// 一次传一张：上传完成后加进相册，再传下一张
	private void uploadNext() {
		// Base case of the chain: with 3 images selected, after the third addPhoto success
		// uploaded is 3, so the activity returns RESULT_OK.
		if (uploaded == selected.size()) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		AlibcUploadUtils uploader = AlibcUploadUtils.getInstance();
		uploader.initUpload(this, true);
		uploader.setCallBack(new AlibcUploadUtils.AlibCallBack() {
			@Override
			public void backPathCallBack(String url, int length) {
				ApiClient.addPhoto(CustomGalleryActivity.this, userId, url, new ApiCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						uploaded++;
						uploadNext();
					}
				});
			}
		});
		uploader.uploadPhotoFile(this, selected.get(uploaded), false);
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are built once and then reused; child 0 is the image and child 1 the check
			// mark, and the binding below relies on that order.
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(CustomGalleryActivity.this);
				int size = ((GridView) parent).getColumnWidth();
				// The row height equals the column width, so cells are square; 240 px is the
				// fallback when the column width is not yet known.
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : 240));
				ImageView image = new ImageView(CustomGalleryActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setBackgroundColor(0xFFDDDDDD);
				cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				// 选中：右上角金色“✓”，图片蒙灰
				TextView check = new TextView(CustomGalleryActivity.this);
				check.setText("✓");
				check.setTextColor(0xFFFFFFFF);
				check.setGravity(Gravity.CENTER);
				check.setBackgroundColor(0xFFD1A375);
				int checkSize = (int) (24 * getResources().getDisplayMetrics().density);
				cell.addView(check, new FrameLayout.LayoutParams(checkSize, checkSize, Gravity.TOP | Gravity.RIGHT));
			}
			String path = paths.get(position);
			ImageView image = (ImageView) cell.getChildAt(0);
			ImageLoader.getInstance().displayImage("file://" + path, image);
			// Each bind sets the dimming and check visibility from the selected list, so a
			// recycled cell never keeps a previous image's state.
			boolean checked = selected.contains(path);
			image.setAlpha(checked ? 0.6f : 1f);
			cell.getChildAt(1).setVisibility(checked ? View.VISIBLE : View.GONE);
			return cell;
		}
	}
}
