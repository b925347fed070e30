/*
 * Centered, full-width dialog with camera and album buttons that both report to one click listener
 * supplied by the caller. initdiaolog sets the layout, binds the buttons and sizes the window, in
 * that order.
 */
package com.torveto.liyuapp.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torveto.liyuapp.R;

/**
 * 选择照片对话框
 *
 */
public class SelectPhotoDialog extends Dialog {

	private TextView textView_camera,textView_album;
	private View.OnClickListener clickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sets no content view, so nothing is shown unless content is set later.
	 */
	public SelectPhotoDialog(Context context) {
		super(context);
	}

	public SelectPhotoDialog(Activity context,View.OnClickListener clickListener) {
		super(context,R.style.dialog_with_alpha);
		// Must be assigned before initdiaolog, because initView attaches clickListener to the
		// buttons at that moment; assigning it afterwards would not reach them.
		this.clickListener=clickListener;
		initdiaolog(context);
	}
	
	/**
	 * No listener is given, so both buttons receive null and tapping them does nothing.
	 */
	public SelectPhotoDialog(Activity context) {
		super(context,R.style.dialog_with_alpha);
		initdiaolog(context);
	}

	private void initdiaolog(Activity context) {
		setContentView(R.layout.select_photo_dialog);
		initView();
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = metric.widthPixels;
		Window window = getWindow();
		window.setAttributes(p);
		window.setGravity(Gravity.CENTER);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * The labels "相机" and "相册" replace whatever text the layout held, and both buttons get the
	 * same listener.
	 */
	private void initView() {
		textView_camera = (TextView) findViewById(R.id.btn_camera);
		textView_album = (TextView) findViewById(R.id.btn_album);
		textView_camera.setText("相机");
		textView_album.setText("相册");
		textView_camera.setOnClickListener(clickListener);
		textView_album.setOnClickListener(clickListener);
	}
}
