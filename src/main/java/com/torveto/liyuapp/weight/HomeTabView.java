/*
 * Tab item holding an icon and a label, both set from unprefixed XML attributes when it is
 * inflated; the setters change text, color and icon later.
 */
package com.torveto.liyuapp.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.liyuapp.R;

/**
 * 自定义TabBar View
 * 
 */
public class HomeTabView extends LinearLayout {
	private TextView tv_home_text;
	private ImageView iv_home_show;
	private int imgRes;
	private int resId;
	public HomeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}
	public HomeTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}


	/**
	 * "image" is read as a resource reference and falls back to the launcher icon when absent. A
	 * missing "title" gives null, which leaves the label empty.
	 */
	private void init(Context context, AttributeSet attrs) {
		imgRes=attrs.getAttributeResourceValue(null, "image", R.mipmap.ic_launcher);
		LayoutInflater.from(context).inflate(R.layout.button_menu_layout, this, true);
		resId = attrs.getAttributeIntValue(null, "imageRes", R.mipmap.ic_launcher);
		tv_home_text = (TextView) findViewById(R.id.tv_home_text);
		iv_home_show = (ImageView) findViewById(R.id.iv_home_show);
		tv_home_text.setText(attrs.getAttributeValue(null, "title"));
		iv_home_show.setImageResource(imgRes);
	}
	
	public void setText(CharSequence text) {
		tv_home_text.setText(text);
	}
	public void setTextColor(int textColor) {
		tv_home_text.setTextColor(textColor);
	}
	/**
	 * Replaces the icon chosen in XML with the given drawable resource.
	 */
	public void setImage(int resId) {
		iv_home_show.setImageResource(resId);
	}
}
