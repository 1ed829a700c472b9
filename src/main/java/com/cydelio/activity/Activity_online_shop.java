/*
 * Loads a list of shops from the server and sizes the list and a notice image so they share the
 * screen height below the title bar. onCreate measures the display into static fields, finds the
 * views, registers a receiver that closes the screen, and sends request 46; OnCompleteNew then
 * stores the shops and calls updateLayout. The receiver returns RESULT_OK to the caller and
 * finishes when the ACTION_FINISH_SHOPPING_VIP broadcast arrives, and onDestroy unregisters it.
 * Row taps go to a ShopItemClickListener attached on each onResume.
 */
package com.cydelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOBase;
import com.cydelio.activity.adapter.ShopAdapter;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.model.Bean;
import com.cydelio.model.ShopBean;
import com.cydelio.model.ShopResBean;

import java.util.ArrayList;

public class Activity_online_shop extends ActionBaseActivity {


	private FinishReceiver finishReceiver;

	/**
	 * Lets another screen close this one by broadcast, reporting RESULT_OK with no data to whoever
	 * started it.
	 */
	private class FinishReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Activity_online_shop.this.setResult(RESULT_OK,null);
			finish();
		}

	}
	private ShopAdapter shopAdapter;
	private ListView shopListView;
	ArrayList<ShopBean> shops;
	private ImageView noticeImage;
	DisplayMetrics metrics = new DisplayMetrics();
	
	private RelativeLayout titleBar;
	
	/**
	 * These are static, so they hold the values from the most recent onCreate or updateLayout of
	 * any instance and can be read from other classes.
	 */
	public static int screenHeight;

	public static int listHeight;
	public static int screenWidth;
	
	private void updateLayout(){
		shopAdapter = new ShopAdapter(mContext, shops);
		shopListView.setAdapter(shopAdapter);
		
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) noticeImage.getLayoutParams();
		int shopsNum = shops.size();
		// The height left after the title bar and a fixed 105 pixels is split into shopsNum+1
		// slices with integer division: one for the notice image, the rest for the rows. For a
		// 1920-pixel screen, a 150-pixel title bar and 4 shops, rest is 1665, each slice 333, and
		// the list gets 1332. With no shops the whole area goes to the image and the list gets
		// height 0.
		int rest = metrics.heightPixels - titleBar.getHeight() - 105;
		int singleHeight;
		if (shopsNum % 2 == 0) {
			singleHeight = rest/(shopsNum+1);
		}else {
			singleHeight = rest/(shopsNum+1);
		}
		param.height = singleHeight;
		noticeImage.setLayoutParams(param);
		
		param = (LinearLayout.LayoutParams) shopListView.getLayoutParams();
		param.height = singleHeight * shopsNum;
		listHeight = param.height;
		shopListView.setLayoutParams(param);
		
	}
	
	@Override
	public void OnComplete(int iReqCode, VOBase res) {
		super.OnComplete(iReqCode, res);
		switch (iReqCode) {
		case 46:
			dismissLoading();
			break;
		default:
			break;
		}
		// dismissLoading runs for every request code here, so the case for 46 only repeats it.
		dismissLoading();
	}
	
	@Override
	public void OnCompleteNew(int iReqCode, Bean res) {
		super.OnCompleteNew(iReqCode, res);
		// The notice image is made visible on any reply, including one that reports an error.
		noticeImage.setVisibility(View.VISIBLE);
		switch (iReqCode) {
		case 46:
			// "0" in the error field marks success; the reply's list replaces the empty one
			// created in findViews before the layout is recomputed.
			if (res.error.equals("0")) {
				shops = ((ShopResBean)res).data;
				updateLayout();
				
			}else{
				showToast(res.errorMsg);
			}
			dismissLoading();
			break;
		default:
			break;
		}
	}


	
	@Override
	public void OnLoginError(int iReqCode, VOBase res) {
		super.OnLoginError(iReqCode, res);
		switch (iReqCode) {
		case 46:
			dismissLoading();
			break;
		default:
			break;
		}
	}
	

	private void loadShops(){
		// Request 46 carries an empty bundle; its result arrives through OnCompleteNew, OnComplete
		// or OnLoginError, and each of those hides the loading dialog.
		showLoading("加载中。。。");
		Bundle b = new Bundle();
		mHttpReq.execute(mContext, 46, b);
	}
	
	private void registerFinishReceiver(){
		finishReceiver = new FinishReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_FINISH_SHOPPING_VIP");
		registerReceiver(finishReceiver, filter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_shop);
		
		// metrics must be filled here, before any reply reaches updateLayout, which reads
		// heightPixels from it.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		
		Log.e("screenweight", screenWidth +"");
		
		findViews();	
		registerFinishReceiver();
		
		loadShops();
		
	}
	
	private void findViews(){
		titleBar = (RelativeLayout)findViewById(R.id.actionbar_title);
		shopListView = (ListView)findViewById(R.id.lv);
		shops = new ArrayList<ShopBean>();
		noticeImage = (ImageView)findViewById(R.id.iv_notice);
	}
	
	
	@Override
	protected void onDestroy() {
		// Pairs with registerFinishReceiver in onCreate; the receiver is registered once per
		// instance and removed here.
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new listener is attached on every resume, replacing the previous one.
		shopListView.setOnItemClickListener(new ShopItemClickListener(this));
	}

	
}
