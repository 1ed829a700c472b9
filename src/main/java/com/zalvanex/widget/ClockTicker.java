/*
 * Counts down to clock.endTime once per second on the clock's handler. It calls remainFiveMinutes
 * when the current second is exactly 300 before the end, calls every10Seconds after each ten
 * ticks, and shows "00:00" and calls timeEnd once the remaining whole seconds reach zero or fewer.
 * It writes the static distanceTime and ends by posting clock.mTicker at the next whole second of
 * uptime.
 */
package com.zalvanex.widget;

import android.os.SystemClock;

class ClockTicker implements Runnable {

	final CustomDigitalClock clock;

	ClockTicker(CustomDigitalClock clock) {
		this.clock = clock;
	}

	@Override
	public void run() {
		if (clock.mTickerStopped)
			return;
		clock.timeSeconds++;
		long now = System.currentTimeMillis();

		// 结束前五分钟提醒
		if (now / 1000 == clock.endTime / 1000 - 60 * 5) {
			clock.mClockListener.remainFiveMinutes();
		}
		// 每隔10秒回调一次
		if (clock.timeSeconds >= 10) {
			clock.mClockListener.every10Seconds();
			clock.timeSeconds = 0;
		}
		CustomDigitalClock.distanceTime = clock.endTime - now;
		CustomDigitalClock.distanceTime = CustomDigitalClock.distanceTime / 1000;

		if (CustomDigitalClock.distanceTime == 0) {
			clock.setText("00:00");
			clock.mClockListener.timeEnd();
			clock.onDetachedFromWindow();
		} else if(CustomDigitalClock.distanceTime<0){//提前销毁定时器
			clock.setText("00:00");
			clock.mClockListener.timeEnd();
			clock.onDetachedFromWindow();
		} else {
			clock.setText(CustomDigitalClock.dealTime(CustomDigitalClock.distanceTime));
		}
		clock.invalidate();

		long nextTickStamp = SystemClock.uptimeMillis();
		// Rounds up to the next whole second; for example, 12345 ms gives 12345 + 655 = 13000.
		long nextTime = nextTickStamp + (1000 - nextTickStamp % 1000);
		clock.mHandler.postAtTime(clock.mTicker, nextTime);

	}
}
