/*
 * Holds one bottom-navigation tab's icon view, label view and two resource and color pairs.
 * setView, setIcon and setTextColor must all run before clickOn or clickIn, which only swap the
 * image resource and text color between the selected and normal values.
 */
package com.torveto.liyuapp.weight;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 底部导航的一个标签：一个图标加一行文字，clickOn 选中，clickIn 恢复未选中；
 * 初始样式由布局给出
 */
public class TabView {
	private ImageView imageView;
	private TextView textView;
	/**
	 * Resource ids for setImageResource; they stay 0 until setIcon runs.
	 */
	private int normalIcon, selectedIcon;
	private int normalColor, selectedColor;

	public void setView(ImageView imageView, TextView textView) {
		this.imageView = imageView;
		this.textView = textView;
	}

	public void setIcon(int normalIcon, int selectedIcon) {
		this.normalIcon = normalIcon;
		this.selectedIcon = selectedIcon;
	}

	public void setTextColor(int normalColor, int selectedColor) {
		this.normalColor = normalColor;
		this.selectedColor = selectedColor;
	}

	// 选中
	public void clickOn() {
		imageView.setImageResource(selectedIcon);
		textView.setTextColor(selectedColor);
	}

	// 取消选中
	public void clickIn() {
		imageView.setImageResource(normalIcon);
		textView.setTextColor(normalColor);
	}
}
