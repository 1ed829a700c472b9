package com.zalvanex.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown clock: shows the time left until endTime, ticking once a second (ClockTicker), and
 * tells its listener five minutes before the end, every 10 seconds and at the end.
 */
public class CustomDigitalClock extends TextView {

	public interface ClockListener {
		void remainFiveMinutes();

		void every10Seconds();

		void timeEnd();
	}

	/** Seconds left at the last tick. */
	static long distanceTime;

	boolean mTickerStopped = true;
	int timeSeconds;
	long endTime;
	ClockListener mClockListener;
	final Handler mHandler = new Handler();
	final Runnable mTicker = new ClockTicker(this);

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The end of the countdown, in milliseconds since the epoch. */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setClockListener(ClockListener listener) {
		mClockListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mTickerStopped = false;
		timeSeconds = 0;
		mTicker.run();
	}

	/** Stops the ticking; ClockTicker also calls it when the time is up. */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mTickerStopped = true;
		mHandler.removeCallbacks(mTicker);
	}

	/** Seconds as "mm:ss", or "hh:mm:ss" from one hour up. */
	static String dealTime(long seconds) {
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		long secs = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, secs);
	}
}
