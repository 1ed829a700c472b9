/*
 * Lists the top-level repair categories in a grid. A JSON request of type 31 carries the token,
 * the city and is_weixin "1". A "200" reply fills the grid through MaintainClassAdapter and marks
 * the loading bar as succeeded. Any other reply shows the server message and marks it as failed.
 * The screen closes on a "closeview" broadcast, or when an activity started with request code
 * 10001 returns RESULT_OK.
 */
package com.cydelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.util.CityCodeStore;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOMaintainClass;
import com.zalvanex.model.VOMaintainListClass;
import com.zalvanex.model.VOUser;
import com.cydelio.activity.adapter.MaintainClassAdapter;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.util.ParamUtils;
import com.cydelio.view.LoadingBar;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Activity_RepairTypeList extends ActionBaseActivity {
	protected static final String NULL_STRING = null;
	
	/**
	 * onActivityResult has a parameter with the same name, so it compares against this field
	 * through this.requestCode.
	 */
	final int requestCode = 10001;
	private TextView timeText;
	ArrayList<VOMaintainClass> typeList;
	private GridView typeGrid;
	private MaintainClassAdapter typeAdapter;
	private RepairTypeCloseReceiver closeReceiver;

	private void initViews() {
		
		typeGrid = (GridView) findViewById(R.id.gridCleanType);
		timeText = (TextView) findViewById(R.id.tv_time);
		timeText.setVisibility(View.INVISIBLE);
	}

	private void bindTypeGrid() {
		// Logs each category's id and name before binding, one pair per item.
		for (int i=0;i<typeList.size();i++) {
			Log.e("typeid", typeList.get(i)._id);
			Log.e("name", typeList.get(i).name);
		}
		
		typeAdapter = new MaintainClassAdapter(mContext, typeList);
		typeGrid.setAdapter(typeAdapter);
		// The click listener receives this activity, so the listener can act on it when a category
		// is tapped.
		typeGrid.setOnItemClickListener(new RepairTypeItemClickListener(this));
	}

	/**
	 * The user object is turned into a JSON string with Gson. The reply arrives asynchronously in
	 * OnComplete with methodType 31, or in OnLoginError.
	 */
	final void requestTypeList() {
		VOUser user = new VOUser();
		user.token = ParamUtils.getToken();
		user.is_weixin = "1";
		user.city = CityCodeStore.getInstance().getCity(getApplicationContext());

		Gson g = new Gson();
		String param = g.toJson(user);

		mHttpReq.execute(Activity_RepairTypeList.this, 31, param);
	}

	private void registerCloseReceiver() {
		closeReceiver = new RepairTypeCloseReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("closeview");
		registerReceiver(closeReceiver, filter);
	}

	private class RepairTypeCloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 关闭所有界面
		// Both conditions must hold. A canceled result, or one for another request code, leaves
		// this screen open.
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleaningtype);
		
		// mLoadingBar must be assigned before requestTypeList, because both response callbacks set
		// its status.
		mLoadingBar = (LoadingBar) findViewById(R.id.pb);
		mLoadingBar.setReLoadListener(new RepairTypeClearListener(this));
		
		// The receiver is registered before the request, so a close broadcast finishes the screen
		// even while loading. onDestroy unregisters it before calling super.
		registerCloseReceiver();
		initViews();

		requestTypeList();
	}

	// 获取部件列表
	@Override
	public void OnComplete(int methodType, VOBase vobase) {
		switch (methodType) {
		// 获取部件列表
		case 31: {
			// The list is bound only on "200". Any other code leaves typeList unset, and the toast
			// shows the server's message.
			if (vobase.resultCode.equals("200")) {
				
				typeList = ((VOMaintainListClass) vobase).data;
				bindTypeGrid();
				mLoadingBar.setStatus(LoadingBar.Status.SUCCESS);
			} else {
				this.showToast(vobase.resultMessage);
				mLoadingBar.setStatus(LoadingBar.Status.FAIL);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void OnLoginError(int methodType, VOBase vobase) {
		this.showToast(vobase.resultMessage);
		// A login error is shown the same way as a failed reply: a toast and the FAIL state, from
		// which the reload listener can retry.
		mLoadingBar.setStatus(LoadingBar.Status.FAIL);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
}
