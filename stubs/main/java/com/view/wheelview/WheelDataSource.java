/* Stand-in for the date-picker helper "WheelDataSource" of com.view.wheelview (demo code, no registry
 * serves it): gives the screen data the picker sizes its wheels by. */
package com.view.wheelview;

import android.app.Activity;

public class WheelDataSource {

	private final Activity activity;

	public WheelDataSource(Activity activity) {
		this.activity = activity;
	}

	/** The screen height in pixels (for WheelDatePicker.data). */
	public int getData() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
