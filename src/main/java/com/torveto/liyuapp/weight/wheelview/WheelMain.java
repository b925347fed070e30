/*
 * Builds year, month and day WheelViews into the given LinearLayout and keeps the day wheel's
 * range in step with the chosen year and month. initDateTimePicker must run before getTime2,
 * because the wheels exist only after it; it clears the container first, so calling it again
 * replaces the wheels. Wheel indexes map to values by offset: year index 0 is 1900, the month
 * index is the zero-based month, and the day index is the day minus one.
 */
package com.torveto.liyuapp.weight.wheelview;

import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 年、月、日三个滚轮的日期选择：滚轮加在传入的 timepicker 布局（横向 LinearLayout）里，
 * 切换年、月时日的范围随之变化
 */
public class WheelMain {
	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private final View view;
	private WheelView wv_year, wv_month, wv_day;
	// 屏幕高度（像素），决定滚轮文字大小；0 时用默认大小
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * @param month 从 0 开始（Calendar.MONTH）
	 */
	public void initDateTimePicker(int year, int month, int day) {
		LinearLayout container = (LinearLayout) view;
		container.removeAllViews();
		wv_year = addWheel(container, new NumberAdapter(START_YEAR, END_YEAR, "年"));
		wv_month = addWheel(container, new NumberAdapter(1, 12, "月"));
		wv_day = addWheel(container, new NumberAdapter(1, 31, "日"));
		// Out-of-range values are clamped by setCurrentItem, so year 1850 shows as 1900.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setCurrentItem(month);
		// The day range is narrowed before the day is set, so day 31 in a 30-day month clamps to
		// 30.
		updateDays();
		wv_day.setCurrentItem(day - 1);
		// Listeners are attached last, so setting the initial items fires no callbacks.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	private WheelView addWheel(LinearLayout container, WheelAdapter adapter) {
		WheelView wheel = new WheelView(view.getContext());
		if (screenheight > 0) {
			// 3% of the screen height: 1920 px gives 57 px text and 114 px rows.
			wheel.setTextSize(screenheight * 3 / 100);
		}
		wheel.setAdapter(adapter);
		container.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	// 日的范围按所选年月的天数
	private void updateDays() {
		Calendar calendar = new GregorianCalendar(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		// February 2000 gives 29 days and February 1900 gives 28, because 1900 is not a leap year.
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int current = wv_day.getCurrentItem();
		wv_day.setAdapter(new NumberAdapter(1, days, "日"));
		// Keeping the old index clamps a previously chosen 31 to the new month's last day when the
		// month is shorter.
		wv_day.setCurrentItem(current);
	}

	/** 所选日期，格式 yyyy-MM-dd */
	public String getTime2() {
		return String.format("%04d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem() + 1,
				wv_day.getCurrentItem() + 1);
	}

	private static class NumberAdapter implements WheelAdapter {
		private final int min, max;
		private final String label;

		NumberAdapter(int min, int max, String label) {
			this.min = min;
			this.max = max;
			this.label = label;
		}

		@Override
		public String getItem(int index) {
			return (min + index) + label;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public int getMaximumLength() {
			return String.valueOf(max).length() + label.length();
		}
	}
}
