/*
 * Accumulates wall-clock milliseconds over repeated start/stop pairs: start records the time, and
 * stop adds the elapsed span to Timecost. For example, start at 1000 and stop at 1250 adds 250.
 */
package com.zalvanex.net;

/**
 * 用时监控 功能：该对象用来监控 服务开销时间
 * 
 * 次对象可进行多次开始和结束操作，并对应 记录历史耗时时间
 * 
 */
public class TimeMonitor {

	long startTime = 0;
	long endTime = 0;
	long detTime = 0;
	long Timecost = 0;

	/** 获取当前对应的用时 */
	public long getDetTime() {
		return detTime;
	}

	/** 获取历史总用时 */
	public long getTimecost() {
		return Timecost;
	}

	/** 开始用时监控 */
	public void start() {
		endTime = startTime = System.currentTimeMillis();
		detTime = 0;
	}

	/**
	 * 
	 * 结束本次用时监控
	 * 
	 */
	public long stop() {
		endTime = System.currentTimeMillis();
		// startTime is zeroed after each stop, so a second stop without a new start adds nothing
		// and returns the previous detTime.
		if (startTime != 0) {
			detTime = endTime - startTime;
			Timecost += detTime;
		}
		startTime = 0;
		endTime = 0;
		return detTime;
	}
}
