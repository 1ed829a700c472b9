/*
 * Debug list screen with two entries, each sending a request through DeviceIdUtil.send to the
 * application's handler and logging the typed result when it comes back. Each request carries a
 * MapKey of this instance's hash code plus "@" and the data type, the DataType itself, and
 * mHandler as the callback. Replies arrive on mHandler as MSG_RESULT, with arg1 naming the request
 * type. BaseApplication.globalInit runs before any click can send.
 */
package com.zalvanex.zalvanex;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalvanex.common.info.BaseInfo;
import com.zalvanex.net.DeviceIdUtil;
import com.zalvanex.net.RequestParams;
import com.zalvanex.user.info.UserAddrInfo;
import com.zalvanex.user.info.UserRegistResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonTestActivity extends ListActivity {

	private Context mContext = this;
	private Handler mHandler;
	/**
	 * getData prefixes the index again, so the first row reads "0-0-/user/registWithUUID".
	 */
	private String[] item = new String[] { "0-/user/registWithUUID",
			"1-/user/getUserSMSCode" };

	String TAG = "jsonTestActivity";

	private boolean testGetCurose = false;

	/**
	 * Built once per instance from hashCode; a hash of 12345 gives MapKeys starting "12345@".
	 */
	private String mKey = "" + this.hashCode();

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < item.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", "" + i + "-" + item[i]);
			data.add(map);
		}

		return data;
	}

	private void getUserSMSCode(String phone, int type) {
		Log.d(TAG, "getUserSMSCode start");

		RequestParams requestParams = new RequestParams();
		int dType = DeviceIdUtil.TYPE_SMS_CODE;
		// 放入callback的标识
		requestParams.put("MapKey", mKey + "@" + dType);
		requestParams.put("DataType", dType);
		requestParams.put("phone", phone);
		requestParams.put("type", type);
		requestParams.put("Callback", mHandler);
		DeviceIdUtil.send(BaseApplication.getHandler(), BaseApplication.MSG_REQUEST,
				requestParams);
	}

	private void registWithUUID() {
		Log.d(TAG, "registWithUUID start");
		RequestParams requestParams = new RequestParams();
		int dType = DeviceIdUtil.TYPE_REGIST_UUID;
		// 放入callback的标识
		requestParams.put("MapKey", mKey + "@" + dType);
		requestParams.put("DataType", dType);
		requestParams.put("Callback", mHandler);
		DeviceIdUtil.send(BaseApplication.getHandler(), BaseApplication.MSG_REQUEST,
				requestParams);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();

		((BaseApplication) this.getApplication()).globalInit();

		// Each map's "title" value is bound into R.id.title of the jsontest_activity row layout.
		setListAdapter(new SimpleAdapter(this, getData(),
				R.layout.jsontest_activity, new String[] { "title" },
				new int[] { R.id.title }));

		// Assigned during onCreate, before any list click can happen, so requests always carry a
		// non-null callback.
		mHandler = new Handler() {

			public void handleMessage(Message msg) {

				try {

					switch (msg.what) {
					case DeviceIdUtil.MSG_RESULT:
						// arg1 picks which result class msg.obj is cast to; a mismatched type
						// throws and is caught below.
						switch (msg.arg1) {
						case DeviceIdUtil.TYPE_SMS_CODE:
							BaseInfo baseInfo = (BaseInfo) (msg.obj);
							Log.d(TAG, "GetUserSMSCode :"
									+ baseInfo.getCode() + "/"
									+ baseInfo.getMessage());
							break;
						case DeviceIdUtil.TYPE_REGIST_UUID:
							UserRegistResult userRegistResult = ((UserRegistResult) msg.obj);
							Log.d(TAG,
									"RegistWithUUID :"
											+ userRegistResult
													.getCode()
											+ "/"
											+ userRegistResult
													.getMessage()
											+ "/"
											+ userRegistResult
													.getSessionId());
							Log.d(TAG, "RegistWithUUID user:"
									+ userRegistResult.getUserId()
									+ "/"
									+ userRegistResult.getUserName());
							List<UserAddrInfo> addrList = userRegistResult
									.getAddressList();
							// Logs the id, latitude and address of each address entry; a null list
							// would throw and be caught below.
							for (int i = 0; i < addrList.size(); i++) {
								Log.d(TAG,
										"RegistWithUUID addr:"
												+ addrList.get(i)
														.getId()
												+ "/"
												+ addrList.get(i)
														.getLatitude()
												+ "/"
												+ addrList.get(i)
														.getAddress());
							}

							break;
						}

						break;
					default:
						break;

					}

					// Reached only when no exception was thrown above.
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();

				}

			}
		};

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions 0 and 1 match the order of item.
		switch (position) {
		case 0:
			registWithUUID();
			break;
		case 1:
			// Sends a fixed phone number with type 0.
			getUserSMSCode("13800000000", 0);
			break;
		}
	}
}
