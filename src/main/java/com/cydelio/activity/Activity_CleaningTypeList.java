/*
 * Shows a grid of cleaning service types for the user's city. onCreate sets up the views and a
 * "closeview" broadcast receiver, then loadData sends request 2 with type_id "0" and the stored
 * city. The reply arrives in OnCompleteNew, which stores the list in cleanTypes, fills in missing
 * thumbnails, binds the grid and updates the loading bar. The grid view must exist before the
 * reply arrives, so initView runs before loadData. The screen closes on a "closeview" broadcast,
 * or when a child started for request code 10001 returns RESULT_OK.
 */
package com.cydelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.zalvanex.zalvanex.R;
import com.zalvanex.util.CityCodeStore;
import com.zalvanex.model.VOBase;
import com.cydelio.activity.adapter.CleanTypeGridAdapter;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.model.ActivityBean;
import com.cydelio.model.Bean;
import com.cydelio.model.CleanTypeBean;
import com.cydelio.model.CleanTypeListBean;
import com.cydelio.view.LoadingBar;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

public class Activity_CleaningTypeList extends ActionBaseActivity{
	private GridView cleanTypeGrid;
	private CleanTypeGridAdapter adapter;
	private CleaningTypeListCloseReceiver closeReceiver;
	ArrayList<CleanTypeBean> cleanTypes;
	/**
	 * Request code checked in onActivityResult; a RESULT_OK result for it closes this screen.
	 */
	final int requestCode = 10001;
	/**
	 * Fallback images indexed by type id minus one, so ids 1 to 5 map to the five drawables in
	 * order.
	 */
	private int[] defaultThumbs={R.drawable.cleantype1, R.drawable.cleantype2,R.drawable.cleantype3,R.drawable.cleantype4,R.drawable.cleantype5};
	private String logTag = "Activity_CleaningTypeList";
	/**
	 * 初始化UI
	 */
	private void initView(){
		cleanTypeGrid = (GridView)findViewById(R.id.gridCleanType);
	}
	/**
	 * 绑定数据
	 */
	private void bindGrid(){
		// Thumbnails are patched before the adapter is built, so the adapter only ever sees the
		// final values.
		fillDefaultThumbs();
		adapter = new CleanTypeGridAdapter(mContext, cleanTypes);
		cleanTypeGrid.setAdapter(adapter);
		cleanTypeGrid.setOnItemClickListener(new CleaningTypeItemClickListener(Activity_CleaningTypeList.this));
	}
	
	/**
	 * 加载界面所需的数据
	 */
	final void loadData(){
		Bundle _params = new Bundle();
		// Always sends type_id "0", while the sub screen forwards the id it received from its
		// intent.
		_params.putString("type_id", "0");
		_params.putString("city", CityCodeStore.getInstance().getCity(getApplicationContext()));
		// 2 is the request id that OnCompleteNew switches on.
		mHttpReq.execute(Activity_CleaningTypeList.this, 2, _params);
	}
	/**
	 * 注册关闭Activity的广播接收器
	 */
	private void registerCloseReceiver(){
		closeReceiver = new CleaningTypeListCloseReceiver();
		IntentFilter _filter = new IntentFilter();
		_filter.addAction("closeview");
		registerReceiver(closeReceiver, _filter);
	}
	
	
	@Override
	public void OnComplete(int requestCode, VOBase vobResult) {
		// A "200" result does nothing here; only other codes show the message and mark the loading
		// bar failed.
		if (!vobResult.resultCode.equals("200")){
			showToast(vobResult.resultMessage);
			mLoadingBar.setStatus(LoadingBar.Status.FAIL);
		}
	}

	@Override
	public void OnLoginError(int requestCode, VOBase vobResult) {
		showToast(vobResult.resultMessage);
		mLoadingBar.setStatus(LoadingBar.Status.FAIL);
	}

	/**
	 * Finishes the activity on any broadcast matching the filter from registerCloseReceiver, so
	 * one "closeview" broadcast closes every screen registered for it.
	 */
	private class CleaningTypeListCloseReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	@Override
	public void OnCompleteNew(int requestCode, Bean baseBean) {
		switch (requestCode) {
		// Request id 2 is the one sent by loadData. Only error "0" binds the grid; other values
		// show the server message and mark the loading bar failed.
		case 2:
			//显示服务列表数据
			if (baseBean.error.equals("0")) {
				CleanTypeListBean list = (CleanTypeListBean)baseBean;
				cleanTypes = list.data;
				bindGrid();
				mLoadingBar.setStatus(LoadingBar.Status.SUCCESS);
			} else {
				showToast(baseBean.errorMsg);
				mLoadingBar.setStatus(LoadingBar.Status.FAIL);
			}
			break;

		default:
			break;
		}
		
	}
	public void fillDefaultThumbs() {
		for(CleanTypeBean ctype:cleanTypes){
			// A non-numeric id makes parseInt throw NumberFormatException.
			int i=Integer.parseInt(ctype.id);
			// Existing thumbnails are kept; only null or empty ones receive a default image.
			if(i<=defaultThumbs.length && TextUtils.isEmpty(ctype.thumb)){
				ctype.thumb=ImageDownloader.Scheme.DRAWABLE.wrap(defaultThumbs[--i]+"");
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_right:
			// Opens Activity_Promotion with an ActivityBean for the service info page, serialized
			// under the bean's class name as the key.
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
		// Base-class handling runs for every click, including button_right.
		super.onClick(v);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleaningtype);
		button_right.setText("服务说明");
		button_right.setVisibility(View.VISIBLE);
		button_right.setOnClickListener(this);
		mLoadingBar = (LoadingBar)findViewById(R.id.pb);
		// The loading bar exists only after setContentView, so it is looked up here before any
		// request can report to it.
		mLoadingBar.setReLoadListener(new ClearClickListener(this));
		registerCloseReceiver();
		initView();
		loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(logTag, "onPause");
	}


	@Override
	protected void onDestroy() {
		Log.e(logTag, "onDestroy");
		// Must pair with registerReceiver in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
	
	
}
