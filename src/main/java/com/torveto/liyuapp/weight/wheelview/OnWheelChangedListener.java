package com.torveto.liyuapp.weight.wheelview;

/**
 * 滚轮改变监听器
 * 
 */
public interface OnWheelChangedListener {
	/**
	 * 设置滚轮监听事件
	 * 
	 * @param wheel
	 *            滚轮视图
	 * @param oldValue
	 *            旧的值
	 * @param newValue
	 *            新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
