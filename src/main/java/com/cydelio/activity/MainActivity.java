/*
 * Hosts the app's four bottom tabs in a TabHost, switched by four radio buttons, and runs app-wide
 * chores. onCreate builds the tabs, deletes a leftover apk, starts analytics and the updater, and
 * registers a receiver whose "updnew" broadcast runs checkAppUpdate. onCheckedChanged shows the
 * tab for a newly checked radio and unchecks the others. The order tab needs a bound mobile;
 * without one it calls loginHelper.login(17), and onSwitch handles code 17. Other screens reach
 * this activity through the static getInstance, ask for the order tab in normal or agent mode, and
 * read that mode once through takeOrderMode.
 */
package com.cydelio.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.zalvanex.city.CityInfo;
import com.zalvanex.db.CityDatabaseHelper;
import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VODevice;
import com.zalvanex.model.VOUserNew;
import com.cydelio.callback.ResponseListener;
import com.cydelio.callback.SwitchListener;
import com.cydelio.http.HttpReq;
import com.cydelio.model.Bean;
import com.cydelio.model.CityBean;
import com.cydelio.model.CitylistBean;
import com.cydelio.util.CityUtil;
import com.cydelio.util.LoginHelper;
import com.cydelio.util.ParamUtils;
import com.cydelio.util.VersionUtil;
import com.umeng.analytics.MobclickAgent;
import com.velbelio.framework.activity.ActivitiesManager;
import com.velbelio.updater.Activity_Verison_Update;
import com.velbelio.updater.AndroidUpdateSDK;
import com.velbelio.updater.UpdateConfig;
import com.velbelio.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页面，靠设定4个tab来切换页面
 */

public class MainActivity extends ActivityGroup implements
		CompoundButton.OnCheckedChangeListener, SwitchListener, ResponseListener {

	/**
	 * Set in onCreate and not cleared in this class, so getInstance returns null only before the
	 * first onCreate.
	 */
	private static MainActivity instance = null;
	
	private Context context;
	private HttpReq httpReq;
	
	// TabHost
	private TabHost tabHost;

	// 主页面
	private Intent mainTabIntent;
	// 我要接单页面
	private Intent findTabIntent;
	// 任务列表
	private Intent orderTabIntent;
	// 我的页面
	private Intent mineTabIntent;

	// view 控件
	private LinearLayout contentLayout = null;
	private RadioButton mainRadio;
	private RadioButton workerRadio;
	private RadioButton orderRadio;
	private RadioButton mineRadio;

	private static Boolean pendingFlag = false;
	private LoginHelper loginHelper;
	private UpdateReceiver updateReceiver ;
	/**
	 * Read again on each checkAppUpdate call.
	 */
	private int versionCode;
	/**
	 * Starts at 0, so the first back press always shows the toast.
	 */
	private long lastBackPressTime; // 上一次点击返回的时间

	/**
	 * These indexes must match the order of the addTab calls in setupTabs.
	 */
	private final int tabMain = 0;
	private final int tabWorker = 1;
	private final int tabOrder = 2;
	private final int tabMine = 3;
	
	VODevice device = new VODevice();
	
	/**
	 * 可以有两种任务查询模式，普通与代理人
	 */
	private String orderMode = "1";

	public static MainActivity getInstance() {
		return instance;
	}

	/**
	 * 设定订单TabButton的状态
	 */
	private void setOrderChecked(Boolean isChecked) {
		// The order radio's icon and text colour are set by hand in both branches. If the checked
		// state actually changes, onCheckedChanged fires again.
		if (isChecked) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.tab_menu_3_select);
			orderRadio.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			orderRadio.setTextColor(getResources().getColor(
					R.color.main_btn_sel_color));
			orderRadio.setChecked(true);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.tab_menu_3_unselect);
			orderRadio.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			orderRadio.setTextColor(getResources().getColor(R.color.main_btn_color));
			orderRadio.setChecked(false);
		}
	}

	/**
	 * 浮动吐司
	 */

	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 删除旧的安装包以节约存储空间
	 */
	private void deleteOldApk() {
		// Builds the path as the external storage root, then app_name, then ".apk". The result of
		// delete is ignored.
		String appName = Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name) + ".apk";
		File oldFile = new File(appName);
		if (oldFile.exists()) {
			oldFile.delete();
		}
	}

	/**
	 * init the controls and set listeners
	 */
	private void initViews() {
		mainRadio = (RadioButton) this.findViewById(R.id.btn_main);
		workerRadio = (RadioButton) this.findViewById(R.id.btn_worker);
		orderRadio = (RadioButton) this.findViewById(R.id.btn_order);
		mineRadio = (RadioButton) this.findViewById(R.id.btn_mine);

		mainRadio.setOnCheckedChangeListener(this);
		workerRadio.setOnCheckedChangeListener(this);
		orderRadio.setOnCheckedChangeListener(this);
		mineRadio.setOnCheckedChangeListener(this);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// Passing the LocalActivityManager is needed before tabs can be backed by Intents.
		tabHost.setup(getLocalActivityManager());
		setupTabs();
	}

	private void setupTabs() {
		mainTabIntent = new Intent(this, Activity_Main_new.class);
		findTabIntent = new Intent(this, Activity_Find_new.class);
		orderTabIntent = new Intent(this, Activity_Order_new.class)
		.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mineTabIntent = new Intent(this, Activity_Mine_new.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("标签1")
				.setContent(mainTabIntent));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("标签2")
				.setContent(findTabIntent));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("标签3")
				.setContent(orderTabIntent));
		tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("标签4")
				.setContent(mineTabIntent));
		tabHost.setCurrentTab(tabWorker);
		// Switching to tab 1 and back to tab 0 makes the find tab's activity get created at
		// startup along with the main one.
		tabHost.setCurrentTab(tabMain);
	}

	private boolean hasBoundMobile(){
		return ParamUtils.isMobileBound();
	}
	
	/**
	 * 注册广播接收器 用于刷新版本
	 */
	private void registerUpdateReceiver() {
		updateReceiver = new UpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// A custom action; each matching broadcast runs checkAppUpdate again.
		intentFilter.addAction("updnew");
		registerReceiver(updateReceiver, intentFilter);
	}

	@Override
	public void OnComplete(int requestCode, VOBase returnVO) {
		switch (requestCode) {
			case 1:
				// Request 1 refreshes the token, and the new value is stored through ParamUtils.
				if (returnVO.resultCode.equals("200")) {
					VOUserNew voUserNew = (VOUserNew) returnVO;
					LogUtil.e("MainActivity", "token refreshed");
					ParamUtils.setToken(voUserNew.token);
				} else {
					Toast.makeText(context, returnVO.resultMessage, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void OnCompleteNew(int requestCode, Bean bean){
		switch (requestCode) {
			case 41:
				if (bean.error.equals("0")) {
					// Each CityBean becomes a CityInfo, and the whole list replaces the stored
					// cities.
					ArrayList<CityBean> cities = ((CitylistBean) bean).data;
                           
					List<CityInfo> cityList = new ArrayList<CityInfo>();
					for (int i = 0; i < cities.size(); i++) {
						cityList.add(new CityInfo(cities.get(i)));
					}

					CityDatabaseHelper.getInstance(this).replaceCities(cityList);

					// The default-city flag is set to true after the first successful city load.
					if (!CityUtil.hasGetDefaultCity()) {
						CityUtil.setGetDefaultCity(true);
					}
				}
			break;
			default:
				break;
		}
	}
	
	@Override
	public void OnLoginError(int requestCode, VOBase returnVO) {
		showToast(returnVO.resultMessage);
	}

	@Override
	public void onSwitch(int requestCode, boolean isChecked) {
		// 17 is the code passed to loginHelper.login when the order tab needs a bound mobile.
		if (requestCode == 17) {
			if (isChecked) {
				tabHost.setCurrentTab(tabOrder);
				workerRadio.setChecked(false);
				mainRadio.setChecked(false);
				mineRadio.setChecked(false);
				setOrderChecked(true);
			} else {
				setOrderChecked(false);
			}
		}

	}

	/**
	 * 切换至我要赚钱
	 */
	public void showOrderTabNormal() {
		orderMode = "1";
		tabHost.setCurrentTab(tabOrder);
		// If the radio was unchecked, this runs the btn_order branch of onCheckedChanged, which
		// checks the bound mobile again.
		orderRadio.setChecked(true);
	}

	/**
	 * 切换至任务列表
	 */
	public void showOrderTabAgent() {
		orderMode = "3";
		tabHost.setCurrentTab(tabOrder);
		orderRadio.setChecked(true);
	}

	/**
	 * Agent mode "3" is returned once and then reset to "1", so the next call returns "1" unless
	 * showOrderTabAgent runs again.
	 */
	public String takeOrderMode() {
		String mode;
		if ("3".equals(orderMode)) {
			orderMode = "1";
			mode = "3";
		} else {
			mode = orderMode;
		}
		return mode;
	}

	/**
	 * 检查应用的版本是否要更新
	 */
	public void checkAppUpdate() {
		Log.i("", "checklocalVer: resume");
		versionCode = VersionUtil.getAppVersionCode(this);
		String hasNewVersion = VersionUtil.getHasNew();
		if (hasNewVersion != null && "new".equals(hasNewVersion)) {
			UpdateConfig.url = VersionUtil.getUpdateUrl();
			UpdateConfig.force_version_code = VersionUtil.getForceVerCode();
			UpdateConfig.version_code = VersionUtil.getVerCode();
			// A url without ".apk" gets "-" + version_code + ".apk" added, so url "x" with version
			// 12 becomes "x-12.apk".
			if (!UpdateConfig.url.contains(".apk")) {
				UpdateConfig.url = UpdateConfig.url + "-"
						+ UpdateConfig.version_code + ".apk";
			}
			UpdateConfig.title = VersionUtil.getUpdateTitle();
			UpdateConfig.message = VersionUtil.getUpdateMessage();
			// With installed 5, latest 7 and force 5, both flags are set. This class only sets
			// them to true and never clears them.
			if (versionCode < UpdateConfig.version_code) {

				UpdateConfig.update = true;
			}
			if (versionCode <= UpdateConfig.force_version_code) {

				UpdateConfig.force_update = true;
			}
			// A forced update opens the update activity whatever updateSkipped holds.
			if ((UpdateConfig.update && !updateSkipped)
					|| UpdateConfig.force_update) {
				Intent mIntent_new = new Intent();
				mIntent_new
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle mBundle_new = new Bundle();
				mBundle_new.putInt("command", UpdateConfig.DIALOG_UPDATE);
				mIntent_new.putExtras(mBundle_new);
				mIntent_new.setClass(context,
						Activity_Verison_Update.class);
				startActivity(mIntent_new);
			}
		}
	}

	/**
	 * 用于更新版本的广播接收器
	 */
	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkAppUpdate();
		}
	}

	/**
	 * 是否已经忽略版本更新
	 */
	private boolean updateSkipped = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to loginHelper, and super is not called.
		loginHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Two presses less than 2000 ms apart exit. Presses at 0 and 1500 ms finish; at 0 and 2500
		// ms the second press shows the toast again and restarts the window.
		if (currentTime - lastBackPressTime < 2000) {
			finish();
		} else {
			lastBackPressTime = currentTime;
			showToast("再按一次退出程序");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a newly checked button is handled. The unchecks it causes come back with isChecked
		// false and are ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
				case R.id.btn_main: {
					tabHost.setCurrentTab(tabMain);
					workerRadio.setChecked(false);
					orderRadio.setChecked(false);
					mineRadio.setChecked(false);
					setOrderChecked(false);
					break;
				}
				case R.id.btn_worker:
					tabHost.setCurrentTab(tabWorker);
					mainRadio.setChecked(false);
					orderRadio.setChecked(false);
					mineRadio.setChecked(false);
					setOrderChecked(false);
					break;
				case R.id.btn_order: {
					// Without a bound mobile the tab is not switched: login starts with code 17
					// and the order radio is unchecked again.
					if (!hasBoundMobile()) {
						loginHelper.login(17);
						setOrderChecked(false);
					} 
					else {
						tabHost.setCurrentTab(tabOrder);
						setOrderChecked(true);
						workerRadio.setChecked(false);
						mainRadio.setChecked(false);
						mineRadio.setChecked(false);
					}
					break;
				}
				case R.id.btn_mine:
					tabHost.setCurrentTab(tabMine);
					workerRadio.setChecked(false);
					orderRadio.setChecked(false);
					mainRadio.setChecked(false);
					setOrderChecked(false);
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);

		context = this;
		httpReq = new HttpReq(this);
		loginHelper = new LoginHelper(context, this);
		// Published before initViews, so getInstance is already usable while the tab activities
		// are created.
		instance = this;
		initViews();
		deleteOldApk();
		MobclickAgent.setDebugMode(true);
		MobclickAgent.updateOnlineConfig(this);
		VersionUtil.cleanVersionData();

		AndroidUpdateSDK.getInstance().init(this);
		
		ActivitiesManager.getInstance().addActivity(this);
		
		registerUpdateReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver from onCreate, then ends the whole process with System.exit(0).
		unregisterReceiver(updateReceiver);
		MobclickAgent.onKillProcess(this);
		System.exit(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
