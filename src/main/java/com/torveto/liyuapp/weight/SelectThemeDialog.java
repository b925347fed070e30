/*
 * Shows a full-width, bottom-anchored dialog listing theme entries and reports the tapped entry to
 * a callback. The two-argument constructor stores the list and sizes the window. onCreate then
 * inflates the layout and builds the adapter from that stored list, so the list must be supplied
 * before the dialog is shown. Tapping a row passes its periodText and its id, as a string, to the
 * listener set with setCallBackListener, then closes the dialog. That listener must be set before
 * any row is tapped, because the click handler calls it directly.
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
import android.widget.AdapterView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.adapter.SelectThemeAdapter;
import com.torveto.liyuapp.bean.ThemeBean;
import com.torveto.liyuapp.weight.xlist.XListView;

import java.util.List;

public class SelectThemeDialog extends Dialog implements View.OnClickListener{
	/**
	 * Handed to the adapter in initview. Only the two-argument constructor sets it.
	 */
	private Context context;
	private XListView xListView;
	private SelectThemeAdapter adapter;
	private List<ThemeBean.ThemeEntity> works;
	private TextView cancel ;
	private TextView confirm;
	private ClickListItemListener clickListItemListener;
	/**
	 * Leaves the context and list unset. Only the Activity constructor prepares data and window
	 * size.
	 */
	public SelectThemeDialog(Context context){
		super(context);
	}
	
	public SelectThemeDialog(Activity context, List<ThemeBean.ThemeEntity> list) {
		super(context, R.style.dialog_with_alpha);
		this.setContentView(R.layout.register_pop);
		this.context = context;
		works = list;
		// Screen width in pixels from the activity's default display becomes the dialog width. For
		// example, a 1080-pixel-wide display gives p.width = 1080.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = dm.widthPixels; 
		final Window window = getWindow();
		window.setAttributes(p); // 设置生效
		window.setGravity(Gravity.BOTTOM); // 设置靠底部对齐
		window.setWindowAnimations(R.style.mystyle);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_pop);
		// Views can only be found after the content view is set above.
		initview();
	}
	
	private void initview() {
		xListView = (XListView) findViewById(R.id.xListView);
		cancel = (TextView) findViewById(R.id.btn_qx) ;
		confirm = (TextView) findViewById(R.id.btn_confirm) ;
		adapter = new SelectThemeAdapter(context, works);
		xListView.setAdapter(adapter);
		// Pull-to-refresh, load-more and the footer are all switched off, so the list behaves as a
		// plain static list.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		xListView.hideFooter();	
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
				// The entry comes from the adapter at the tapped position. Its id is turned into a
				// string by concatenation, so an id of 7 is reported as "7".
				ThemeBean.ThemeEntity bean = (ThemeBean.ThemeEntity) parent.getAdapter().getItem(position);
				clickListItemListener.ClickCallBack(bean.periodText,bean.id+"");
				dismiss();
			}
		});
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_qx:
			this.dismiss();
			break;
		case R.id.btn_confirm:
			break;
		}
		
	}

	public void setCallBackListener(ClickListItemListener listener){
		this.clickListItemListener = listener;
	}
	/**
	 * Callback receiving the chosen entry's periodText and its id as a string.
	 */
	public interface ClickListItemListener {
		public void ClickCallBack(String periodText, String id);
	}
	 
}
