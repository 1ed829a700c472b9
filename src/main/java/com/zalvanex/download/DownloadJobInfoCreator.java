/*
 * Rebuilds a DownloadJobInfo from a Parcel by reading one string array and one long array and
 * copying them into the job's setters.
 */
package com.zalvanex.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 按DownloadJobInfo.writeToParcel的写入顺序读回任务：
 * 字符串数组{jobName, speed, oriUrl, fileDir, fileName, md5}，长整型数组{totalSize, curSize, status}
 */
public class DownloadJobInfoCreator implements Parcelable.Creator<DownloadJobInfo> {

	@Override
	public DownloadJobInfo createFromParcel(Parcel in) {
		// readStringArray fills an array the caller made, and its length must match the written
		// one: 6 strings, then 3 longs.
		String[] strings = new String[6];
		in.readStringArray(strings);
		long[] longs = new long[3];
		in.readLongArray(longs);

		DownloadJobInfo info = new DownloadJobInfo();
		info.setJobName(strings[0]);
		info.setSpeed(strings[1]);
		info.setOriUrl(strings[2]);
		info.setFileDir(strings[3]);
		info.setFileName(strings[4]);
		info.setMd5(strings[5]);
		info.setTotalSize(longs[0]);
		info.setCurSize(longs[1]);
		// status travels as a long and is narrowed back to int.
		info.setStatus((int) longs[2]);
		return info;
	}

	@Override
	public DownloadJobInfo[] newArray(int size) {
		return new DownloadJobInfo[size];
	}
}
