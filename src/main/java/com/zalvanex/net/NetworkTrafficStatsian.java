package com.zalvanex.net;

import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.List;

public class NetworkTrafficStatsian {

	/**
	 * Monitors are only added here, never removed, so an index returned by registerTrafficStatic
	 * stays valid.
	 */
	private static List<NetworkTrafficStatsian> mTransianList = new ArrayList<NetworkTrafficStatsian>();

	TimeMonitor mTimemonitor = new TimeMonitor();

	String mTag = "";

	/*
	 * 网络传输数据情况
	 */
	private NetworkTrafficStatsian(String tag) {
		this.mTag = tag;
	}

	int requestCount = 0;
	/* 本次统计增量 */
	long mUidR = 0; // The number of bytes received by this app.
	long mUidT = 0;// The number of bytes transmitted by this app.
	long mMt = 0; // The number of bytes sent through the cell interface.
	long mMr = 0; // The number of bytes received through the cell interface.
	long mTr = 0; // The number of bytes received.
	long mTt = 0; // The number of bytes sent.

	long mMrp = 0; // The number of packets received through the cell interface.
	long mMtp = 0; // The number of packets sent through the cell interface.
	long mTrp = 0; // The number of packets received.
	long mTtp = 0; // The number of packets sent.

	/* 累计统计 */
	long maUidR = 0; // The number of bytes received by this app.
	long maUidT = 0; // The number of bytes transmitted by this app.
	long maMt = 0; // The number of bytes sent through the cell interface.
	long maMr = 0; // The number of bytes received through the cell interface.
	long maTr = 0; // The number of bytes received.
	long maTt = 0; // The number of bytes sent.
	long maMrp = 0; // The number of packets received through the cell
					// interface.
	long maMtp = 0; // The number of packets sent through the cell interface.
	long maTrp = 0; // The number of packets received.
	long maTtp = 0; // The number of packets sent.

	/* 缓存上次信息 */
	long mlUidR = 0; // The total number of received bytes. long
	long mlUidT = 0; // The total number of transmitted bytes. long
	long mlMt = 0; // The number of bytes sent through the cell interface since
					// boot. long
	long mlMr = 0; // The number of bytes received through the cell interface
					// since boot. long
	long mlTr = 0; // The number of bytes received since boot.
	long mlTt = 0; // The number of bytes sent since boot.
	long mlMrp = 0; // The number of packets received through the cell
					// interface since boot.
	long mlMtp = 0; // The number of packets sent through the cell interface
					// since boot.
	long mlTrp = 0; // The number of packets received since boot.
	long mlTtp = 0; // The number of packets sent since boot.

	/* 缓存当前信息 */
	long mcUidR = 0; // The total number of received bytes. long
	long mcUidT = 0; // The total number of transmitted bytes. long
	long mcMt = 0; // The number of bytes sent through the cell interface since
					// boot. long
	long mcMr = 0; // The number of bytes received through the cell interface
					// since boot. long
	long mcTr = 0; // The number of bytes received since boot.
	long mcTt = 0; // The number of bytes sent since boot.
	long mcMrp = 0; // The number of packets received through the cell
					// interface since boot.
	long mcMtp = 0; // The number of packets sent through the cell interface
					// since boot.
	long mcTrp = 0; // The number of packets received since boot.
	long mcTtp = 0; // The number of packets sent since boot.

	/*
	 * 打开监听
	 */
	private void TrafficStart() {

		// This counts start calls, not completed start and stop pairs.
		requestCount++;
		mlUidR = mcUidR = TrafficStats.getUidRxBytes(android.os.Process.myUid());
		mlUidT = mcUidT = TrafficStats.getUidTxBytes(android.os.Process.myUid());

		mlMr = mcMr = TrafficStats.getMobileRxBytes();
		mlMt = mcMt = TrafficStats.getMobileTxBytes();

		mlTr = mcTr = TrafficStats.getTotalRxBytes();
		mlTt = mcTt = TrafficStats.getTotalTxBytes();

		mlMrp = mcMrp = TrafficStats.getMobileRxPackets();
		mlMtp = mcMtp = TrafficStats.getMobileTxPackets();

		mlTrp = mcTrp = TrafficStats.getTotalRxPackets();
		mlTtp = mcTtp = TrafficStats.getTotalTxPackets();

		mTimemonitor.start();

	}

	/* 打开监听 */
	public static void TrafficStart(int index) {
		// Unlike the tag form, a bad index throws IndexOutOfBoundsException.
		mTransianList.get(index).TrafficStart();

	}

	/**
	 * An unregistered tag is silently ignored.
	 */
	public static void TrafficStart(String tag) {
		int i = 0;
		int len = mTransianList.size();
		for (i = 0; i < len; i++) {
			if (mTransianList.get(i).getTag().equals(tag)) {
				break;
			}
		}
		if (i < len)
			if (len > 0)
				mTransianList.get(i).TrafficStart();
	}

	/**
	 * 关闭查询
	 */
	private void TrafficStop() {

		// A stop with no earlier start measures from the zero baselines, so it adds the whole
		// since-boot totals. It adds no time, because TimeMonitor ignores a stop with no open
		// start.
		mTimemonitor.stop();

		mcUidR = TrafficStats.getUidRxBytes(android.os.Process.myUid());
		mcUidT = TrafficStats.getUidTxBytes(android.os.Process.myUid());

		mcMr = TrafficStats.getMobileRxBytes();
		mcMt = TrafficStats.getMobileTxBytes();

		mcTr = TrafficStats.getTotalRxBytes();
		mcTt = TrafficStats.getTotalTxBytes();

		mcMrp = TrafficStats.getMobileRxPackets();
		mcMtp = TrafficStats.getMobileTxPackets();

		mcTrp = TrafficStats.getTotalRxPackets();
		mcTtp = TrafficStats.getTotalTxPackets();

		// Delta since the last start or stop. For example, readings of 5000 then 7048 bytes give
		// mUidR 2048.
		mUidR = mcUidR - mlUidR;
		mUidT = mcUidT - mlUidT;
		mMr = mcMr - mlMr;
		mMt = mcMt - mlMt;
		mTr = mcTr - mlTr;
		mTt = mcTt - mlTt;
		mMrp = mcMrp - mlMrp;
		mMtp = mcMtp - mlMtp;
		mTrp = mcTrp - mlTrp;
		mTtp = mcTtp - mlTtp;

		// Running totals over all intervals. Only the app-uid totals feed the getters below.
		maUidR += mUidR;
		maUidT += mUidT;
		maMr += mMr;
		maMt += mMt;
		maTr += mTr;
		maTt += mTt;
		maMrp += mMrp;
		maMtp += mMtp;
		maTrp += mTrp;
		maTtp += mTtp;

		// The current reading becomes the baseline, so a second stop without a new start counts
		// only the traffic since the previous stop.
		mlUidR = mcUidR;
		mlUidT = mcUidT;
		mlMr = mcMr;
		mlMt = mcMt;
		mlTr = mcTr;
		mlTt = mcTt;
		mlMrp = mcMrp;
		mlMtp = mcMtp;
		mlTrp = mcTrp;
		mlTtp = mcTtp;
	}

	/*
	 * 关闭查询
	 */
	public static void TrafficStop(int index) {

		mTransianList.get(index).TrafficStop();

	}

	public static void TrafficStop(String tag) {
		int i = 0;
		int len = mTransianList.size();
		for (i = 0; i < len; i++) {
			if (mTransianList.get(i).getTag().equals(tag)) {
				break;
			}
		}
		if (i < len)
			if (len > 0)
				mTransianList.get(i).TrafficStop();
	}

	/*
	 * 该APP的下行数据量（KB为单位）
	 */
	private float getRec() {
		// Bytes to kilobytes. For example, 3072 bytes gives 3.0.
		return (float) (maUidR / 1024.0);
	}

	/*
	 * 访问请求计数
	 */
	private int getRequestCount() {
		return requestCount;
	}

	/**
	 * This returns "others" for every dataType.
	 */
	public static String getTagByDataType(int dataType) {
		return "others";
	}

	/**
	 * 获取网络传输耗时
	 */
	private float getTimecost() {
		// Milliseconds to seconds. For example, 2500 gives 2.5.
		return (float) (mTimemonitor.getTimecost() / 1000.0);
	}

	/*
	 * 该APP的上下行数据总量（KB为单位）
	 */
	private float getTotal() {
		return (float) ((maUidR + maUidT) / 1024.0);
	}

	/**
	 * 根据Tag获取网络传输对象
	 */
	public static NetworkTrafficInfo getTrafficInfoByTag(String tag) {
		// This stays null when the tag was never registered.
		NetworkTrafficInfo trafficinfo = null;
		int i = 0;
		int len = mTransianList.size();
		for (i = 0; i < len; i++) {
			if (mTransianList.get(i).getTag().equals(tag)) {
				break;
			}
		}

		if (i < len) {
			// These are already in kilobytes and seconds, so NetworkTrafficInfo receives those
			// units and not raw bytes or milliseconds.
			double up = mTransianList.get(i).getTran();
			double down = mTransianList.get(i).getRec();
			double total = mTransianList.get(i).getTotal();
			double timecost = mTransianList.get(i).getTimecost();
			double requestcount = mTransianList.get(i).getRequestCount();
			trafficinfo = new NetworkTrafficInfo(mTransianList.get(i).getTag(), up, down, total, timecost, requestcount);
		}
		return trafficinfo;
	}

	/**
	 * 
	 * 输出统计结果
	 * 
	 */
	public static void getTrafficInfos(ArrayList<NetworkTrafficInfo> trafficInfoList, double interval) {
		// A null list is ignored. Otherwise its contents are replaced with one entry per
		// registered tag, in registration order.
		if (trafficInfoList != null) {
			trafficInfoList.clear();
			int len = mTransianList.size();
			for (int i = 0; i < len; i++) {

				double up = mTransianList.get(i).getTran();
				double down = mTransianList.get(i).getRec();
				double total = mTransianList.get(i).getTotal();
				double timecost = mTransianList.get(i).getTimecost();
				double requestcount = mTransianList.get(i).getRequestCount();
				trafficInfoList.add(new NetworkTrafficInfo(mTransianList.get(i).getTag(), up, down, total, timecost, requestcount));
			}
		}
	}

	/**
	 * 该APP的上行数据量KB
	 */
	private float getTran() {
		return (float) (maUidT / 1024.0);
	}

	/**
	 * 注册一个流量监听器，已存在则返回其序号
	 */
	public static int registerTrafficStatic(String tag) {
		// A repeated tag returns its existing index, so each tag maps to exactly one monitor.
		int len = mTransianList.size();
		int i;
		for (i = 0; i < len; i++) {
			if (mTransianList.get(i).getTag().equals(tag)) {
				return i;
			}
		}
		mTransianList.add(new NetworkTrafficStatsian(tag));
		return mTransianList.size() - 1;
	}

	public String getTag() {
		return mTag;
	}

}
