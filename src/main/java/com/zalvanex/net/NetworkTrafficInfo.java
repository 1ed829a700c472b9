/*
 * Holds one tag's traffic totals as doubles and carries them between Android components as a
 * Parcelable. The getters turn each number into a string with DataSizeFormatter, and writeToParcel
 * writes those six strings. CREATOR reads them back in the same order and converts each one with
 * DataSizeFormatter.parse through the setters.
 */
package com.zalvanex.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvanex.util.DataSizeFormatter;

public class NetworkTrafficInfo implements Parcelable {
	String Tag = "";
	double UploadCount;
	double DownloadCount;
	double TotalCount;
	double Timecost;
	double RequestCount;


	/**
	 * Used by CREATOR, which fills the fields through the setters; Tag starts as the empty string.
	 */
	NetworkTrafficInfo(){
		
	} 
	
	public NetworkTrafficInfo(String tag,double upload,double download,double total,double timecost,double requestCount){
		Tag=tag;
		
		UploadCount = upload;
		DownloadCount = download;
		TotalCount = total;
		Timecost = timecost;
		RequestCount=requestCount;
	}
	
	/**
	 * Leaves RequestCount at 0, so the per-request getters divide by zero, which in double
	 * arithmetic gives Infinity, or NaN when the numerator is also 0.
	 */
	public NetworkTrafficInfo(String tag,double upload,double download,double total,double timecost){
		Tag=tag;
		
		UploadCount = upload;
		DownloadCount = download;
		TotalCount = total;
		Timecost = timecost;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	
	public String getDownloadCount() {
		return DataSizeFormatter.format(DownloadCount);
	}
	
	/**
	 * Average per request: TotalCount 30 with RequestCount 3 gives 10 before formatting.
	 */
	public String getPerDatacost() {
		return DataSizeFormatter.format(TotalCount/RequestCount);
	}
	
	public String getPerDatacostTime() {
		return DataSizeFormatter.format(Timecost/RequestCount);
	}
	
	

	public String getRequestCount() {
		// Plain concatenation of a double, so 3 requests become "3.0" and skip DataSizeFormatter.
		return RequestCount+"";
	}

	

	public String getTag() {
		return Tag;
	}

	public String getTimecost() {
		return DataSizeFormatter.format(Timecost);
	}

	public String getTotalCount() {
		return DataSizeFormatter.format(TotalCount);
	}

	public String getUploadCount() {
		return DataSizeFormatter.format(UploadCount);
	}

	public void setDownloadCount(String downloadCount) {
		DownloadCount = DataSizeFormatter.parse(downloadCount);
	}

	public void setRequestCount(String requestCount) {
		RequestCount = DataSizeFormatter.parse(requestCount);
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public void setTimecost(String timecost) {
		Timecost = DataSizeFormatter.parse(timecost);
	}

	public void setTotalCount(String totalCount) {
		TotalCount =  DataSizeFormatter.parse(totalCount);
	}

	public void setUploadCount(String uploadCount) {
		UploadCount = DataSizeFormatter.parse(uploadCount);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { Tag,
				getUploadCount(),
				getDownloadCount(), 
				getTotalCount(), 
				getTimecost(), 
				getRequestCount() });
	}

	public static final Parcelable.Creator<NetworkTrafficInfo> CREATOR = new Parcelable.Creator<NetworkTrafficInfo>() {
		@Override
		public NetworkTrafficInfo createFromParcel(Parcel source) {
			NetworkTrafficInfo trafficInfo = new NetworkTrafficInfo();
			// Sized to match the six strings writeToParcel writes.
			String[] strs=new String[6];
			source.readStringArray(strs);
			// An exception from any setter ends the sequence silently: fields already set keep
			// their values, the rest keep their defaults, and the object is still returned.
			try{
				trafficInfo.setTag(strs[0]);
				trafficInfo.setUploadCount(strs[1]);
				trafficInfo.setDownloadCount(strs[2]);
				trafficInfo.setTotalCount(strs[3]);
				trafficInfo.setTimecost(strs[4]);
				trafficInfo.setRequestCount(strs[5]);
			}catch(Exception e){
				
			}
			return trafficInfo;
		}

		@Override
		public NetworkTrafficInfo[] newArray(int size) {
			return new NetworkTrafficInfo[size];
		}
	};
}
