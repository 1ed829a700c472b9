/*
 * Lists the sub-types of one cleaning type, whose id arrives in the intent extra "type_id".
 * onCreate registers a "closeview" receiver, initViews reads the extra, then loadData sends
 * request 3 with that id and the stored city. When error is "0", OnCompleteNew binds the returned
 * list to the ListView; otherwise the list stays empty. A child started for request code 10002
 * that returns RESULT_OK makes this screen report RESULT_OK to its own caller and finish.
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
import com.cydelio.activity.adapter.CleanTypeAdapter;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.model.ActivityBean;
import com.cydelio.model.Bean;
import com.cydelio.model.CleanTypeBean;
import com.cydelio.model.CleanTypeListBean;

import java.util.ArrayList;

public class Activity_CleaningTypeSub extends ActionBaseActivity{
	private ListView listView;
	private CleanTypeAdapter adapter;
	private CleaningTypeSubCloseReceiver closeReceiver;
	ArrayList<CleanTypeBean> cleanTypes;
	private String typeId="";
	protected static final String logTag = null;
	final int requestCode = 10002;
	private void initViews(){
		listView = (ListView)findViewById(R.id.cleanlist);
		// Must run before loadData, which forwards this value; a missing extra leaves typeId null.
		typeId = getIntent().getStringExtra("type_id");
	}
	private void loadData(){
		Bundle _params = new Bundle();
		_params.putString("type_id", typeId);//上个页面获得
		_params.putString("city", CityCodeStore.getInstance().getCity(getApplicationContext()));
		// 3 is the request id that OnCompleteNew switches on.
		mHttpReq.execute(Activity_CleaningTypeSub.this, 3, _params);
	}
	private void bindList(){
		adapter = new CleanTypeAdapter(mContext, cleanTypes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CleaningSubItemClickListener(Activity_CleaningTypeSub.this));
	}
	private void registerCloseReceiver(){
		closeReceiver = new CleaningTypeSubCloseReceiver();
		IntentFilter _filter = new IntentFilter();
		_filter.addAction("closeview");
		registerReceiver(closeReceiver, _filter);
	}
	@Override
	public void OnCompleteNew(int requestCode, Bean baseBean) {
		switch (requestCode) {
		case 3:
			//显示服务列表数据
			if (baseBean.error.equals("0")) {
				CleanTypeListBean list = (CleanTypeListBean)baseBean;
				cleanTypes = list.data;
				bindList();
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * Finishes this screen on any "closeview" broadcast, the same action the type grid listens
	 * for.
	 */
	private class CleaningTypeSubCloseReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	@Override
	protected void backToPreviousActivity() {
		super.backToPreviousActivity();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing RESULT_OK on tells the activity that started this one that the flow finished, so
		// a caller checking it can close as well.
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			setResult(RESULT_OK, null);
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_right:
			Intent _intent = new Intent(mContext,Activity_Promotion.class);
			ActivityBean vo = new ActivityBean();
			vo.url = "http://www.cleaning-service.example/app/cleaninginfo.html";
			vo.name = "服务说明";
			Bundle _bundle=new Bundle();
			_bundle.putSerializable(ActivityBean.class.getName(),vo);
			_intent.putExtras(_bundle);
			startActivity(_intent);
			break;	

		}
		super.onClick(v);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleaningtypeitem);
		registerCloseReceiver();
		initViews();
		// The reply binds into listView, so initViews must already have run.
		loadData();
		button_right.setText("服务说明");
		button_right.setVisibility(View.VISIBLE);
		button_right.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate, so the receiver lives exactly as long as the
		// activity.
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
	
	
}
