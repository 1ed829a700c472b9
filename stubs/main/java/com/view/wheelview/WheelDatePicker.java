/* Stand-in for the date-time picker "WheelDatePicker" of com.view.wheelview (demo code, no registry serves
 * it), on the kankan wheels of the inflated layout "timepicker" (WheelViews tagged year, month, day,
 * hour, min). setDateTime takes Calendar fields (month 0-based); getDateTime gives "yyyy-M-d H:m" text
 * (month 1-based, no padding), or "yyyy-M-d" when made without time. The day wheel follows the chosen
 * year and month. */
package com.view.wheelview;

import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import android.view.View;

public class WheelDatePicker {

	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	/** Screen height in pixels (WheelDataSource.getData()); sizes the wheel text. 0 keeps the wheels' own size. */
	public int data;

	private final View view;
	private final boolean hasSelectTime;
	private final WheelView wvYear, wvMonth, wvDay, wvHour, wvMin;

	public WheelDatePicker(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		wvYear = (WheelView) view.findViewWithTag("year");
		wvMonth = (WheelView) view.findViewWithTag("month");
		wvDay = (WheelView) view.findViewWithTag("day");
		wvHour = (WheelView) view.findViewWithTag("hour");
		wvMin = (WheelView) view.findViewWithTag("min");
	}

	/**
	 * @param month Calendar.MONTH, 0-based
	 */
	public void setDateTime(int year, int month, int day, int hour, int minute) {
		wvYear.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(), labels(START_YEAR, END_YEAR, "%d年")));
		wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(), labels(1, 12, "%d月")));
		wvHour.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(), labels(0, 23, "%02d时")));
		wvMin.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(), labels(0, 59, "%02d分")));
		wvYear.setCurrentItem(Math.max(0, Math.min(END_YEAR, year) - START_YEAR));
		wvMonth.setCurrentItem(month);
		updateDays();
		wvDay.setCurrentItem(day - 1);
		wvHour.setCurrentItem(hour);
		wvMin.setCurrentItem(minute);

		OnWheelChangedListener daysFollow = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.addChangingListener(daysFollow);
		wvMonth.addChangingListener(daysFollow);

		if (data > 0) {
			float textSize = data * 3 / 100f;
			wvYear.setTextSize(textSize);
			wvMonth.setTextSize(textSize);
			wvDay.setTextSize(textSize);
			wvHour.setTextSize(textSize);
			wvMin.setTextSize(textSize);
		}
		wvHour.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
		wvMin.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
	}

	/** "yyyy-M-d H:m" (or "yyyy-M-d" without time). */
	public String getDateTime() {
		StringBuilder sb = new StringBuilder();
		sb.append(wvYear.getCurrentItem() + START_YEAR).append("-")
				.append(wvMonth.getCurrentItem() + 1).append("-")
				.append(wvDay.getCurrentItem() + 1);
		if (hasSelectTime) {
			sb.append(" ").append(wvHour.getCurrentItem()).append(":").append(wvMin.getCurrentItem());
		}
		return sb.toString();
	}

	// The day wheel holds the days of the chosen month; a day past its end moves to the last day.
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(wvYear.getCurrentItem() + START_YEAR, wvMonth.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		wvDay.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(), labels(1, days, "%d日")));
	}

	private static String[] labels(int from, int to, String format) {
		String[] labels = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			labels[i - from] = String.format(Locale.US, format, i);
		}
		return labels;
	}
}
