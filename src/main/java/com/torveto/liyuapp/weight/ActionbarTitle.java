/*
 * Custom title bar inflated from activity_title_layout. The XML constructor reads the unprefixed
 * "title" and "right_title" attributes, binds the back image and the two text views, and makes the
 * back image close the host activity with a slide-out animation. The setters change the texts, the
 * right view's visibility and its click handling afterwards.
 */
package com.torveto.liyuapp.weight;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.utils.AppManager;

/**
 * 自定义抬头
 * 
 */
public class ActionbarTitle extends LinearLayout {
	private Context mContext;
	private String title;
	private ImageView left_back;
	private TextView textView_center;
	private TextView textView_right;		
	private String right_title;
	private Activity activity;
	/**
	 * The context must be an Activity, because it is cast and later used to finish the screen and
	 * run the transition. Attributes are read with a null namespace, so in layout XML they are
	 * written without a prefix.
	 */
	public ActionbarTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		activity = (Activity) context;
		LayoutInflater.from(mContext).inflate(R.layout.activity_title_layout, this, true);
		title = attrs.getAttributeValue(null, "title");
		right_title = attrs.getAttributeValue(null, "right_title");
		findView();
		setListener();
	}
	/**
	 * Inflates no layout and binds no views, so the setters only have views to work on after the
	 * XML constructor.
	 */
	public ActionbarTitle(Context context) {
		super(context);
		mContext = context;
		activity = (Activity) context;
	}
	private void findView() {
		left_back = (ImageView) findViewById(R.id.imageView_back);
		textView_center = (TextView)findViewById(R.id.textView_center);
		textView_right =(TextView)findViewById(R.id.textView_right);
		textView_center.setText(title);
		textView_right.setText(right_title);
	}
	
	private void setListener() {
		left_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes the activity through AppManager, then overrides the transition so it
				// slides out to the right with no enter animation.
				AppManager.getAppManager().finishActivity(activity);
				activity.overridePendingTransition(0, R.anim.base_slide_right_out);
			}
		});
	}

	public TextView onbackRightTextView(){
		return textView_right;
	}
	
	public void setTitle(String title){
		textView_center.setText(title);
	}
	
	public void setRightTitle(String title){
		textView_right.setText(title);
	}
	
	
	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setRightIsVisble(int isvisble){
		textView_right.setVisibility(isvisble);
	}
	
	public void setRightOnClickListener(OnClickListener listener){
		textView_right.setOnClickListener(listener);
	}
	
	
	
}
