/*
 * Lists the subtypes of one repair category, identified by the "type_id" extra. A JSON request of
 * type 24 carries the token, that id and the city. A "200" reply fills the ListView through
 * CleaningTypeAdapter. The screen closes on a "closeview" broadcast. When an activity started with
 * request code 10002 returns RESULT_OK, this screen also sets RESULT_OK and finishes, so its own
 * caller sees the same success result.
 */
package com.cydelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.util.CityCodeStore;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOMaintainChildListClass;
import com.zalvanex.model.VOMaintainClassChild;
import com.zalvanex.model.VOUser;
import com.cydelio.activity.adapter.CleaningTypeAdapter;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.util.ParamUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Activity_RepairTypeSub extends ActionBaseActivity {
	protected static final String NULL_STRING;
	static {
		NULL_STRING = null;
	}

	final int requestCode = 10002;
	ArrayList<VOMaintainClassChild> subTypes;
	/**
	 * The empty default is replaced in initViews by the intent extra, which is null when the extra
	 * is absent.
	 */
	private String typeId = "";
	private String label = "";
	private ListView subList;
	private CleaningTypeAdapter subAdapter;
	private RepairTypeSubCloseReceiver closeReceiver;

	private void initViews() {
		subList = (ListView) findViewById(R.id.cleanlist);
		// This must run before requestSubTypes, which sends typeId as the request's _id.
		typeId = getIntent().getStringExtra("type_id");
	}

	private void requestSubTypes() {
		VOUser user = new VOUser();
		user.token = ParamUtils.getToken();
		// The category id travels in the user object's _id field, next to the token and city.
		user._id = typeId;
		user.city = CityCodeStore.getInstance().getCity(getApplicationContext());

		Gson g = new Gson();
		String param = g.toJson(user);

		mHttpReq.execute(Activity_RepairTypeSub.this, 24, param);
	}

	private void bindSubList() {
		subAdapter = new CleaningTypeAdapter(mContext, subTypes);
		subList.setAdapter(subAdapter);
		subList.setOnItemClickListener(new RepairSubItemClickListener(this));
	}

	private void registerCloseReceiver() {
		closeReceiver = new RepairTypeSubCloseReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("closeview");
		registerReceiver(closeReceiver, filter);
	}

	private class RepairTypeSubCloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

	@Override
	protected void backToPreviousActivity() {
		super.backToPreviousActivity();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 关闭所有界面
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			// The result is set before finish, so the activity that started this one receives
			// RESULT_OK and can close in turn.
			setResult(RESULT_OK, null);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleaningtypeitem);
		registerCloseReceiver();
		initViews();
		// The call order matters: the receiver is registered first, then initViews reads typeId,
		// then the request uses it.
		requestSubTypes();

	}

	// 获取部件列表
	@Override
	public void OnComplete(int methodType, VOBase vobase) {
		switch (methodType) {
		// 获取部件列表
		case 24: {
			// A non-"200" reply leaves subTypes unset and the list empty, with no message shown.
			if (vobase.resultCode.equals("200")) {
				subTypes = ((VOMaintainChildListClass) vobase).data;
				bindSubList();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// This pairs with registerCloseReceiver in onCreate and runs before super.onDestroy.
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}

}
