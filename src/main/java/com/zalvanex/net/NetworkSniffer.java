/*
 * Drives periodic traffic sampling under the NetworkSniffer tag in NetworkTrafficStatsian. A timer
 * opens the first interval after 10 s, then from 11 s on, every second it closes the current
 * interval and opens the next, so each tick adds about one second of traffic to the totals.
 */
package com.zalvanex.net;

import java.util.Timer;
import java.util.TimerTask;

public class NetworkSniffer {
	String Tag="NetworkSniffer";
	
	Timer timer;
	volatile boolean started;
	// start after 10s, then query every second
	public void sniffer() {
		
		NetworkTrafficStatsian.registerTrafficStatic(Tag);
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// start querytraffic
				NetworkTrafficStatsian.TrafficStart(Tag);
				started = true;
			}
		}, 10000);

		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				NetworkTrafficStatsian.TrafficStop(Tag);
				NetworkTrafficStatsian.TrafficStart(Tag);
			}
		}, 11000, 1000);
	}
	public void stopSniff(){
		if(timer!=null)
			timer.cancel();
		if (started) // 首次开始之前停止，没有可统计的区间
			NetworkTrafficStatsian.TrafficStop(Tag);
	}
}
