package com.torveto.liyuapp.weight.wheelview;

/**
 * 为滚轮视图提供数据的adapter
 * 
 */
public interface WheelAdapter {
	/**
	 * 从这个适配器返回文本
	 * 
	 */
	String getItem(int index);
	
	/**
	 * 返回本适配器中数据项的数量
	 */
	int getItemsCount();
	
	/**
	 * 返回文本的最大长度
	 */
	int getMaximumLength();
}
