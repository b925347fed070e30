/*
 * Bottom dialog that lists WorkBean.DataBean entries. Tapping one passes its professionalName and
 * id to the registered ClickListItemListener and closes the dialog; the cancel button only closes
 * it. The two-argument constructor stores the list and sizes the window, and onCreate builds the
 * adapter from that list, so entries appear only when that constructor was used.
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
import com.torveto.liyuapp.adapter.WorkSelectAdapter;
import com.torveto.liyuapp.bean.WorkBean;
import com.torveto.liyuapp.weight.xlist.XListView;

import java.util.List;

public class RegisterDialog extends Dialog implements View.OnClickListener {
	private TextView confirm, cancel;
	private XListView xListView;
	private Context context;
	private ClickListItemListener clickListItemListener;
	private List<WorkBean.DataBean> works;
	private WorkSelectAdapter adapter;
	public RegisterDialog(Context context) {
		super(context);
	}
	/**
	 * Sets the window width to the screen width in pixels, anchors it to the bottom with the
	 * mystyle animation, and lets the back key or an outside tap dismiss it.
	 */
	public RegisterDialog(Activity context, List<WorkBean.DataBean> works) {
		super(context,R.style.dialog_with_alpha);
		setContentView(R.layout.register_pop);
		this.context = context;
		this.works=works;
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = metric.widthPixels;
		Window window = getWindow();
		window.setAttributes(p);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);// 设置窗口弹出动画
		setCancelable(true);
		setCanceledOnTouchOutside(true);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_pop);
		initview();
	}
	/**
	 * Pull-to-refresh, load-more and the footer are all switched off, so the XListView behaves as
	 * a plain fixed list.
	 */
	private  void initview(){
		xListView=(XListView)findViewById(R.id.xListView);
		cancel = (TextView) findViewById(R.id.btn_qx);
		confirm = (TextView) findViewById(R.id.btn_confirm);
		adapter=new WorkSelectAdapter(context,works);
		xListView.setAdapter(adapter);
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		xListView.hideFooter();
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the item from the parent's adapter at the tapped position and sends the id
				// as text, so 7 becomes "7". setCallBackListener must be called first, because the
				// listener is used without a null check.
				WorkBean.DataBean bean= (WorkBean.DataBean)parent.getAdapter().getItem(position);
				clickListItemListener.ClickCallBack(bean.professionalName, bean.id+"");
				dismiss();
			}
		});
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only the cancel id is handled; clicks from any other view do nothing here.
		switch (v.getId()) {
			case R.id.btn_qx:// 取消
				dismiss();
				break;
		}
	}

	public void setCallBackListener(ClickListItemListener listener) {
		clickListItemListener = listener;
	}

	/**
	 * The second argument carries the entry's id as text, not its list position.
	 */
	public  interface ClickListItemListener {
		void ClickCallBack(String text, String position);
	}
}
