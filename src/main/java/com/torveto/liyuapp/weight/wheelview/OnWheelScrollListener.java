package com.torveto.liyuapp.weight.wheelview;

/**
 * 滚轮滚动监听器
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * 回调当一个滚轮开始滚动
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 当一个滚轮完成滚动后回调
	 */
	void onScrollingFinished(WheelView wheel);
}
