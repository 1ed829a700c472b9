package com.cydelio.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zalvanex.city.CityInfo;
import com.zalvanex.db.CityDatabaseHelper;
import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOMaintainChildListClass;
import com.zalvanex.model.VOMaintainClassChild;
import com.zalvanex.model.VOUser;
import com.zalvanex.util.CityCodeStore;
import com.zalvanex.util.DialogUtils;
import com.zalvanex.util.NetworkUtils;
import com.cydelio.activity.adapter.RecommendAdapter;
import com.cydelio.base.BaseActivity;
import com.cydelio.callback.LocationListener;
import com.cydelio.callback.SwitchListener;
import com.cydelio.model.ActivityBean;
import com.cydelio.model.Bean;
import com.cydelio.model.CityBean;
import com.cydelio.model.CitylistBean;
import com.cydelio.model.CleanTypeBean;
import com.cydelio.model.CleanTypeListBean;
import com.cydelio.model.PageTopBean;
import com.cydelio.model.ServiceDetailResBean;
import com.cydelio.util.CityUtil;
import com.cydelio.util.LocationTask;
import com.cydelio.util.LoginHelper;
import com.cydelio.util.ParamUtils;
import com.cydelio.util.PositionEntity;
import com.cydelio.view.MGridView;
import com.cydelio.widget.pullrefresh.ui.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.velbelio.framework.activity.ActivitiesManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;

public class Activity_Main_new extends BaseActivity implements
        ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
        SwitchListener, LocationListener, OnWheelChangedListener,
        OnWheelClickedListener {

    private String logTag = "Activity_Main_new";
    private Button districtButton;
    private ImageButton repairButton;
    private ImageButton cleanButton;
    private View contentView;
    private ScrollView scrollView;
    private PullToRefreshScrollView refreshScrollView;
    ViewPager homeViewPager;
    private RelativeLayout pagerLayout;
    BannerPagerAdapter bannerAdapter;
    private PageTopBean pageTop;
	private ImageButton decButton;
	public static VOMaintainChildListClass selectedChildList;
	public static CleanTypeListBean cleanTypeList;
	
    private RecommendAdapter recommendAdapter;
    private BannerTimer bannerTimer;
    private int currentPage = 0;
    private List<View> bannerViews = null;
    private List<View> dotViews = null;
    private LinearLayout dotLayout = null;
    private int bannerIndex = -1;
    private int unreadCount = 0;
    private MGridView recommendGrid;
    // 接收新的消息通知
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	// Each "messagenew" broadcast adds one unread message. The receiver is registered in
        	// onCreate and unregistered in onDestroy.
        	unreadCount++;
        	updateMessageBadge(true);
        }

    }

    private MessageReceiver messageReceiver;
    
    // 城市选择dialog
    AlertDialog cityDialog;
    PopupWindow cityPopup;
    private WheelView districtWheel;
    private Button confirmButton;
    List<CityInfo> cityItems;
    private boolean hasLocationed = false;
	private boolean cityActivityOpening = false;

	class BannerTimer extends CountDownTimer {

		public BannerTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {
			handler.sendEmptyMessage(0);
		}
	}

	private void startBannerTimer() {
		// Cancel any earlier timer first, so a pull-to-refresh that rebuilds the banners leaves
		// only one timer advancing the pager.
		if (bannerTimer != null) {
			bannerTimer.cancel();
		}

		// The countdown length is the current epoch time in milliseconds, so the timer keeps
		// ticking every 5 seconds until onDestroy cancels it; onFinish is never reached in
		// practice.
		bannerTimer = new BannerTimer((new Date()).getTime(), 5000);
		bannerTimer.start();
	}

	private void setupBannerPager() {
		if (pageTop != null) {

			List<ActivityBean> banners = pageTop.data.activity;

			// With no banners, no adapter, dots or timer are set up.
			if (banners.size() < 1) {
				return;
			}

			if (dotLayout == null) {
				dotLayout = (LinearLayout) findViewById(R.id.dot_layout);
			}

			RelativeLayout.LayoutParams dotParams = (RelativeLayout.LayoutParams) this.dotLayout
					.getLayoutParams();
			dotParams.bottomMargin = dotParams.bottomMargin;
			dotParams.rightMargin = dotParams.rightMargin;
			dotLayout.setLayoutParams(dotParams);

			bannerAdapter = new BannerPagerAdapter(this, banners);

            homeViewPager = (ViewPager) findViewById(R.id.home_view_pager);
            RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) homeViewPager
                    .getLayoutParams();
            // Banner height is half the screen width, rounded. A 1080 px wide screen gives 540.
            pagerParams.height = (int) (0.5 * NetworkUtils.getScreenWidth(mContext) + 0.5);
            homeViewPager.setLayoutParams(pagerParams);

			homeViewPager.setAdapter(bannerAdapter);
			homeViewPager.setOnPageChangeListener(this);
			homeViewPager.setFocusable(true);
			homeViewPager.setFocusableInTouchMode(true);
			homeViewPager.requestFocus();
			bannerAdapter.notifyDataSetChanged();

			startBannerTimer();
		}
	}

	// 推荐服务列表
	private void setupRecommendGrid() {
		ArrayList recommend = new ArrayList(pageTop.data.recommend);
		recommendAdapter = new RecommendAdapter(mContext, recommend);
		recommendGrid.setAdapter(recommendAdapter);
		recommendGrid.setOnItemClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new MainBannerHandler(this);
	
	/**
	 * A tag such as "banner_2" gives 2, and any other tag or none gives -1. A non-String tag on a
	 * clicked view throws ClassCastException.
	 */
	private int parseBannerIndex(View v) {
		String tag = (String) v.getTag();
		if (tag != null && tag.startsWith("banner_")) {
			String index = tag.split("_")[1];
			return Integer.parseInt(index);
		}
		
		return -1;
	}

	/**
	 * A time of 0 gives an empty label.
	 */
	private String formatTime(long time) {
		return 0L == time ? "" : dateFormat.format(new Date(time));
	}
    
	private void initTitleBar() {
		buttonBack = (ImageView) findViewById(R.id.button_back);
		buttonRight = (Button) findViewById(R.id.button_right);
		buttonBack.setVisibility(View.INVISIBLE);
		buttonRight.setText("消息");
		buttonRight.setVisibility(View.VISIBLE);
		buttonRight.setOnClickListener(this);
		updateMessageBadge(true);
	}
	
	private void updateDotSelection(int currentPage) {
		for (int i = 0; i < dotViews.size(); i++) {
			if (i == currentPage) {
				dotViews.get(i).setSelected(true);
			} else {
				dotViews.get(i).setSelected(false);
			}
		}
	}

	private String typeId;

	class BannerPagerAdapter extends PagerAdapter {

		private List<ActivityBean> banners;

		public BannerPagerAdapter(BaseActivity activity,
				List<ActivityBean> banners) {
			LayoutInflater inflater = activity.getLayoutInflater();
			this.banners = banners;

			// Replaces the activity's bannerViews and dotViews and clears the old dots. dotLayout
			// must already be found before this adapter is built.
			bannerViews = new ArrayList<View>();
			dotViews = new ArrayList<View>();
			dotLayout.removeAllViewsInLayout();

			for (int i = 0; i < this.banners.size(); i++) {
				ActivityBean banner = this.banners.get(i);
				View view = inflater.inflate(R.layout.item01, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.iv_indexed1);
				imageView.setOnClickListener(Activity_Main_new.this);
				loadImage(imageView, banner.image_top);

				// parseBannerIndex reads this tag in onClick to find which banner was tapped.
				imageView.setTag("banner_" + i);
				bannerViews.add(view);
			}

			for (int i = 0; i < this.banners.size(); i++) {
				View view = new View(activity);
				view.setBackgroundResource(R.drawable.selector_page);

				// Add the dot to the layout before reading its params: a new View has no layout
				// params until a parent gives it LinearLayout ones. The sizes are raw pixels.
				dotLayout.addView(view);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
						.getLayoutParams();
				params.width = 20;
				params.height = 20;
				params.setMargins(5, 5, 5, 5);
				view.setSelected(false);
				view.setLayoutParams(params);

				if (i == 0) {
					view.setSelected(true);
				}

				dotViews.add(view);
			}
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			try {
				((ViewPager) container).removeView(bannerViews.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getCount() {
			return bannerViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {

			// Adding a view that still has a parent throws. The error is logged and null is
			// returned instead of crashing the pager.
			try {
				((ViewPager) container).addView(bannerViews.get(position));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return bannerViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return view == object;
		}

	}

	/**
	 * The answer arrives as request 26 in OnCompleteNew.
	 */
	private void requestServiceDetail(String type, String typeId) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("type_id", typeId);

		mHttpReq.execute(Activity_Main_new.this, 26, bundle);
	}

	/**
	 * Overwrites the stored districts with the server list, matching area_id to code and area_name
	 * to name.
	 */
	private void saveCityList(ArrayList<CityBean> citylist) {

		List<CityInfo> cityList = new ArrayList<CityInfo>();
		for (int i = 0; i < citylist.size(); i++) {
			CityInfo c = new CityInfo();
			c.setCityCode(citylist.get(i).area_id);
			c.setCityName(citylist.get(i).area_name);
			cityList.add(c);
		}

		CityDatabaseHelper.getInstance(this).replaceDistricts(cityList);
	}

	private void requestServiceTypes() {
		Bundle bundle = new Bundle();
		bundle.putString("type_id", typeId);
        bundle.putString("city", CityCodeStore.getInstance().getCity(getApplicationContext()));
		
		mHttpReq.execute(this, 3,
				bundle);
	}

	private String serviceType;

	/**
	 * The text is only set when it differs from the stored city name.
	 */
	private void updateDistrictButton() {

		String text = districtButton.getText().toString();
		if (!ParamUtils.getCity().equals(text)) {
			districtButton.setText(ParamUtils.getCity());
		}
	}

	private void requestCityList() {
		Bundle bundle = new Bundle();
		mHttpReq.execute(Activity_Main_new.this, 41, bundle);
	}

	private void registerMessageReceiver() {
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("messagenew");
		registerReceiver(messageReceiver, filter);
	}

	private void updateMessageBadge(boolean push) {
		
		if (push) {

			// setCompoundDrawables does not size the drawable itself, so its bounds must be set
			// first or it will not show. The badge appears only when unreadCount is above 0.
			Drawable unreadBadge = getResources().getDrawable(
					R.drawable.icon_unread_num);
			unreadBadge.setBounds(0, 0, 14, 14);
			buttonRight.setCompoundDrawables(null, null,
					unreadCount <= 0 ? null : unreadBadge , null);
		}
		else {
			
	        
	        	buttonRight.setCompoundDrawables(null, null, null , null);
	        
		}

	}

	String selectedCityCode = "";

	private void initCityPopup() {
		LayoutInflater inflater = getLayoutInflater();

		View view = inflater.inflate(R.layout.item_city, null);
		cityPopup = new PopupWindow(this);
		cityPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		cityPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		cityPopup.setBackgroundDrawable(new BitmapDrawable());
		cityPopup.setFocusable(true);
		cityPopup.setOutsideTouchable(true);
		cityPopup.setContentView(view);
		cityPopup.setTouchable(true);
		districtWheel = (WheelView) view.findViewById(R.id.id_district);
		districtWheel.addChangingListener(this);
		districtWheel.addClickingListener(this);
		districtWheel.setVisibleItems(5);

		confirmButton = (Button) view.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
	}

	final void requestCityChange(String cityCode) {
		Bundle bundle = new Bundle();
		bundle.putString("city_code", cityCode);
		mHttpReq.execute(this, 42, bundle);
	}

	private void initPullRefresh() {

		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_main);
		refreshScrollView
				.setOnRefreshListener(new MainRefreshListener(this));
		scrollView = refreshScrollView.getRefreshableView();

		scrollView.addView(contentView);

		updateRefreshTime();
	}

	private void updateRefreshTime() {

		String time = formatTime(System.currentTimeMillis());
		refreshScrollView.setLastUpdatedLabel(time);
	}

	private void onRefreshDone() {
		refreshScrollView.onPullDownRefreshComplete();
		updateRefreshTime();
	}

	private LocationTask locationTask;

	private void loadHomeData() {

		Bundle bundle = new Bundle();

		mHttpReq.execute(Activity_Main_new.this, 18, bundle);
	}

	/**
	 * The request is sent as JSON, and the answer arrives as request 24 in OnComplete.
	 */
	private void requestRepairUser() {

		VOUser paramVO = new VOUser();
		paramVO.token = ParamUtils.getToken();
		paramVO._id = typeId;
        paramVO.city = CityCodeStore.getInstance().getCity(getApplicationContext());

		Gson gson = new Gson();
		String param = gson.toJson(paramVO);

		mHttpReq.execute(this, 24, param);
	}

	/**
	 * Does nothing once a location has been recorded. The listener is attached only when the task
	 * is created.
	 */
	private void startLocation() {
		if (!CityUtil.isHasLocationed()) {
			if (locationTask == null) {
				locationTask = LocationTask.getInstance(getApplicationContext());
				locationTask.setOnLocationGetListener(this);
			}
			locationTask.startSingleLocate();
		}
	}

	@Override
	public void OnComplete(int reqId, VOBase bean) {
		// Any result code other than "200" shows the server message, whatever the request was.
		if (!bean.resultCode.equals("200")) {
			showToast(bean.resultMessage);
		}

		switch (reqId) {

		case 24:

			if (bean.resultCode.equals("200")) {

				// Kept static so the next screen can read the list after this activity starts it.
				selectedChildList = (VOMaintainChildListClass) bean;

				if (selectedChildList.data.size() == 0) {
					showToast("当前城市不支持此服务项目!");
				} else {
					Intent intent = new Intent(
							Activity_Main_new.this,
							Activity_RepairTypeSub.class);
					Bundle bundle = new Bundle();
					bundle.putString("type_id", typeId);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
			break;

		default:
			break;
		}
	}

	@Override
	public void OnCompleteNew(int reqId, Bean bean) {
		switch (reqId) {
		case 18:
			
			onRefreshDone();
			if (bean.error.equals("0")) {
				
				pageTop = (PageTopBean) bean;
				setupBannerPager();
				setupRecommendGrid();
				// message_cnt must be a decimal integer string, or parseInt throws.
				unreadCount = Integer.parseInt(pageTop.data.message_cnt);	
				updateMessageBadge(true);
	            
			}
			break;
		case 26:
			if (bean.error.equals("0")) {
				ServiceDetailResBean serviceDetailResBean = (ServiceDetailResBean) bean;
				Bundle bundle = new Bundle();
				// Only service types "1" and "3" open a screen. Any other type does nothing.
				if ("1".equals(serviceType) && serviceDetailResBean != null) {
					VOMaintainClassChild child = new VOMaintainClassChild();
					child._id = serviceDetailResBean.data.id;
					child.name = serviceDetailResBean.data.name;
					child.pay_type = serviceDetailResBean.data.pay_type;
					bundle.putSerializable(VOMaintainClassChild.class.getName(),
							child);
					Intent intent = new Intent(mContext,
							Activity_Repair_add.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}else if ("3".equals(serviceType)) {
					CleanTypeBean cleanBean = new CleanTypeBean();
					cleanBean.id = serviceDetailResBean.data.id;
					cleanBean.name = serviceDetailResBean.data.name;
					cleanBean.price = serviceDetailResBean.data.price;
					cleanBean.price_base = serviceDetailResBean.data.price_base;
					cleanBean.price_origin = serviceDetailResBean.data.price_origin;
					cleanBean.price_value = serviceDetailResBean.data.price_value;
					cleanBean.prepay_flag = serviceDetailResBean.data.prepay_flag;
					cleanBean.amount_flag = "0";
					// amount_flag is "1" only for pay_type "2". Every other pay_type leaves it at
					// "0".
					if ("2".equals(serviceDetailResBean.data.pay_type)) {
						cleanBean.amount_flag = "1";
					}else if ("4".equals(serviceDetailResBean.data.pay_type)) {
						cleanBean.amount_flag = "0";	
					}
					cleanBean.memo = serviceDetailResBean.data.descript;

					bundle.putSerializable(CleanTypeBean.class.getName(),
							cleanBean);
					Intent intent = new Intent(mContext,
							Activity_Cleaning_add.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			break;

		case 3:
			
			if (bean.error.equals("0")) {
				// Kept static for the next screen to read.
				cleanTypeList = (CleanTypeListBean)bean;
				
				// 判断一下是否支持此品类
				if (cleanTypeList.data.size() > 0) {
					Intent intent = new Intent(Activity_Main_new.this, Activity_CleaningTypeSub.class);
					Bundle bundle = new Bundle();
					bundle.putString("type_id", typeId);
					intent.putExtras(bundle);
					startActivity(intent);		
				}
				else {
					showToast("当前城市不支持此服务项目!");	
				}
			}
			break;			
	
			
		case 41:

				// 保存城市列表
			if (bean.error.equals("0")) {
				ArrayList<CityBean> citylist = ((CitylistBean) bean).data;

				List<CityInfo> cityList = new ArrayList<CityInfo>();

				for (int i = 0; i < citylist.size(); i++) {
					CityInfo c = new CityInfo(citylist.get(i));
					cityList.add(c);
				}

				// Cities are stored before location starts, because checkCitySwitch looks the
				// located city up in this table.
				CityDatabaseHelper.getInstance(this)
						.replaceCities(cityList);
				// The default city name is resolved from the stored city code only once.
				if (!CityUtil.hasGetDefaultCity()) {
					cityItems = CityDatabaseHelper
							.getInstance(this).getAllCities();
					CityUtil.setCitylist(cityItems);

					String city = CityDatabaseHelper
							.getInstance(this).getCityName(
									ParamUtils.getCityCode());
					ParamUtils.setCity(city);
					districtButton.setText(city);

					CityUtil.setGetDefaultCity(true);
				}

				// Location starts whether or not the default city was set here.
				startLocation();
			}
			break;
		case 42:

			if (bean.error.equals("0")) {
				// The chosen city is committed only after the server accepts the change.
				ParamUtils.setCityCode(selectedCityCode);
				ParamUtils.setCity(CityUtil.getCityNameByCode(selectedCityCode));
				saveCityList(((CitylistBean) bean).data);
				districtButton.setText(ParamUtils.getCity());
				cityPopup.dismiss();
				 // 检验是否绑定手机
				if (ParamUtils.isMobileBound()) {
					CityUtil.setHasLocationed(true);	
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnLoginError(int reqId, VOBase bean) {

		switch (reqId) {
		// A failed city-list request still starts location, so location is not blocked by it.
		case 41:
			startLocation();

			break;

		default:
			break;
		}

		super.OnLoginError(reqId, bean);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_main);
		
		initTitleBar();
		
		// contentView must be inflated before initViews reads from it, and before initPullRefresh
		// places it in the scroll view.
		contentView = LayoutInflater.from(mContext).inflate(
				R.layout.content_main_new, null);
		initViews();
		initPullRefresh();
		loginHelper = new LoginHelper(mContext, this);
		ActivitiesManager.getInstance().addActivity(this);

		// 注册新消息广播接收器
		registerMessageReceiver();
		// The popup must exist before onClick or case 42 dismisses it.
		initCityPopup();
	}

	@Override
	public void onSwitch(int which, boolean isInit) {
		loadHomeData();
		districtButton.setText(ParamUtils.getCity());
		requestCityList();
	}

    @SuppressLint("NewApi")
	public void showCityDialog(String title, String message, final String selectedCityCode, final String selectedCityName) {
    	
        AlertDialog.Builder builder = null;
        // The themed Builder constructor is only used where API 11 or later allows it.
        if(Build.VERSION.SDK_INT >= 11) {
            builder = new AlertDialog.Builder(mContext,R.style.Dialog);
        }
        else{
            builder = new AlertDialog.Builder(mContext);
        }

        builder.setMessage(message);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Activity_Main_new.this.selectedCityCode = selectedCityCode;
                requestCityChange(selectedCityCode);
            	// The toast and flags are set right away, before the city change request has
            	// answered.
            	showToast("城市切换成功!");
                CityUtil.setHasCancelCitySwitchTip(true);
                CityUtil.setHasLocationed(true);
                
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Leaving the tip flag false lets the prompt return on a later location fix.
                CityUtil.setHasCancelCitySwitchTip(false);
            }
        });

        // Only one dialog is shown at a time. onPause dismisses it and clears the field, so it can
        // appear again.
        if (cityDialog == null ) 
        {
            cityDialog = builder.create();
            cityDialog.show();
            DialogUtils.tintDialog(cityDialog, getResources().getColor(com.velbelio.updater.R.color.text_orange));

        }
    }
    LoginHelper loginHelper;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1001:
			// Cleared for any result, so the district button can open the city screen again.
			cityActivityOpening = false;
			if (resultCode == RESULT_OK) {
				CityUtil.setHasCancelCitySwitchTip(true);
				CityUtil.setHasLocationed(true);
				districtButton.setText(ParamUtils.getCity());
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is handled by the activity that embeds this one, so getParent() must be set.
		getParent().onBackPressed();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == districtWheel) {
			// cityItems must already be loaded by case 41 or checkCitySwitch. Out-of-range indexes
			// are ignored.
			if (newValue >= 0 && newValue < cityItems.size()) {
				selectedCityCode = cityItems.get(newValue).getCityCode();
			}
		}
	}

	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		Log.d("xxxxx:", itemIndex + "");
	}

	@Override
	public void onClick(View v) {

		// Banner taps are handled first. Every click then still goes through super.onClick and the
		// id switch.
		bannerIndex = parseBannerIndex(v);
		if (v.getTag() != null) {
			ActivityBean bean = null;

			if (bannerIndex >= 0) {
				bean = pageTop.data.activity.get(bannerIndex);
			}

			if (bean != null) {

				Intent intent = new Intent(mContext, Activity_Promotion.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(ActivityBean.class.getName(), bean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

		super.onClick(v);
		switch (v.getId()) {
		case R.id.txt_district:
			// Guards against opening the city screen twice before a result comes back.
			if (!cityActivityOpening) {
				cityActivityOpening = true;
			    Intent intent = new Intent(Activity_Main_new.this, Activity_City.class);
			    startActivityForResult(intent, 1001);
			}
			break;
		case R.id.btn_confirm:
			// With no city picked on the wheel, confirm just closes the popup.
			if (null != selectedCityCode && !"".equals(selectedCityCode)) {
				requestCityChange(selectedCityCode);
			} else {
				cityPopup.dismiss();
			}
			break;
			
		case R.id.button_right:
			Intent intent = new Intent(mContext, Activity_Message.class);
            startActivity(intent);
            
            // 隐藏提示
            updateMessageBadge(false);
			break;			
		case R.id.btn_repair:
		      Intent intent2 = new Intent(mContext, Activity_RepairTypeList.class);
              startActivity(intent2);          
			break;
		case R.id.btn_clean:	      
		      Intent intent3 = new Intent(this, Activity_CleaningTypeList.class);
		      startActivity(intent3);					
			break;	
		case R.id.btn_dec:
			Intent intent4 = new Intent(this, Activity_Decoration.class);
            startActivity(intent4);
			break;
		default:
			break;
		}
	}

	private void initViews() {

		repairButton = (ImageButton) contentView.findViewById(R.id.btn_repair);
		cleanButton = (ImageButton) contentView.findViewById(R.id.btn_clean);
		decButton = (ImageButton)contentView.findViewById(R.id.btn_dec);
		repairButton.setOnClickListener(this);
		cleanButton.setOnClickListener(this);
		decButton.setOnClickListener(this);

		pagerLayout = (RelativeLayout) contentView.findViewById(R.id.rel_pager);
		dotLayout = (LinearLayout) contentView.findViewById(R.id.dot_layout);
		recommendGrid = (MGridView) contentView.findViewById(R.id.grid_recommand);
		districtButton = (Button) this.findViewById(R.id.txt_district);
		districtButton.setOnClickListener(this);
		
		// 按比例改变大小，设置为固定高宽比   
		int itemWidth =  ( int )( 0.3713 * NetworkUtils.getScreenWidth( mContext )   + 0.5 ) ;
		ViewGroup.LayoutParams params = repairButton.getLayoutParams();
		params.width = itemWidth;
		params.height = (int) (1.3566 * params.width + 0.5);
		this.repairButton.setLayoutParams(params);

		// DEC size
		ViewGroup.LayoutParams decParams = decButton.getLayoutParams();		

		decParams.width = (int) (1.5835 * itemWidth + 0.5);
		
		decParams.height = (int) (0.6608 * itemWidth + 0.5);
		
		this.decButton.setLayoutParams(decParams);  
		
		// 设置为固定高宽比
		ViewGroup.LayoutParams cleanParams = cleanButton.getLayoutParams();

		cleanParams.width = (int) (1.5835 * itemWidth + 0.5);
		
		cleanParams.height = (int) (0.6608 * itemWidth + 0.5);
		
		this.cleanButton.setLayoutParams(cleanParams);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
			
		String type = pageTop.data.recommend.get(position).type;
		typeId = pageTop.data.recommend.get(position).type_id;
		String level = pageTop.data.recommend.get(position).level;
		
		
		serviceType = type;
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			showToast("网络请求失败，请检查您的网络设置");
			return;
		}

		// type must be numeric or parseInt throws. Level "1" leads to a sub-list: type 1 requests
		// users (24) and type 3 requests service types (3). Any other level requests the service
		// detail (26) directly.
		switch (Integer.parseInt(type)) {
		case 1: // 维修
		case 3: // 保洁
			if("1".equals(level)){
			    if("1".equals(type)){ //维修二级目录
					requestRepairUser();
			    }else if("3".equals(type)){
			    	requestServiceTypes();
			    }
			}else{
			        requestServiceDetail(type,typeId);		
			}
			
			break;
		case 2: //装修
            Intent intent2 = new Intent(this, Activity_Decoration.class);
            startActivity(intent2);
			break;
		default:
			break;
		}
	}

	// 定位成功回调
	@Override
	public void onLocationGet(PositionEntity mPositionEntity) {
		Log.e("", mPositionEntity.cityCode);
		checkCitySwitch(mPositionEntity.city, mPositionEntity.cityCode);
	}

	/**
	 * The prompt appears only if the located code exists locally, differs from the current city
	 * and the tip was not already handled. Cities are reloaded so the wheel has data.
	 */
	private void checkCitySwitch(String city, String cityCode) {
		//根据定位获取的城市code，判断本地是否存在该城市
		List<CityInfo> cities = CityDatabaseHelper.getInstance(this).getAllCities();

		boolean isExist = false;
		if (cities != null) {
			for (CityInfo cityInfo : cities) {
				if (cityCode.equals(cityInfo.getCityCode())) {
					isExist = true;
					break;
				}
			}
		}

		//若存在，弹出对话框，选择是否切换至该城市
		if (isExist) {

			String lastCityCode = ParamUtils.getCityCode();
			if (!CityUtil.isHasCancelCitySwitchTip() && !lastCityCode.equals(cityCode)) {
				CityUtil.setHasCancelCitySwitchTip(false);
				cityItems = CityDatabaseHelper.getInstance(this).getAllCities();
				CityUtil.setCitylist(cityItems);
				showCityDialog("切换城市", "当前城市为" + city + "，需要切换服务城市吗？", cityCode, city); 
			}
		}
	}

	@Override
	public void onLocationGetError() {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	// 当某一页被选中时,把相应的图点设为选中,其余的设为未选中
	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		updateDotSelection(currentPage);
	}

	@Override
	public void onRegecodeGet(PositionEntity mPositionEntity) {

	}
	
	List<String> cityNames = new ArrayList<String>();
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 未获取到pagetop时重新请求
		if (pageTop == null ) {
			loginHelper.registWithUUID();
		}

		// The static flag limits the update check to once while the flag stays set.
		if (!DialogUtils.updateChecked) {
			MainActivity.getInstance().checkAppUpdate();
			DialogUtils.updateChecked = true;
		}
		
		// 每次resume时刷新城市名显示
		updateDistrictButton();
		
		// Once home data exists without a default city, the city list is requested, and its
		// callback starts location. Otherwise location starts directly.
		if (pageTop != null && !CityUtil.hasGetDefaultCity()) {
		    requestCityList();
		} else {
			startLocation();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(logTag, "onPause");
		
		// Location stops while paused. Clearing the field makes startLocation build a new task on
		// resume.
		if (locationTask != null) {
			  locationTask.onDestroy();
			  locationTask = null;
		}
		
		if(cityDialog != null) {
			cityDialog.dismiss();
			cityDialog =  null;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(logTag, "onDestroy");
		unregisterReceiver(messageReceiver);
		if (locationTask != null) {
			  locationTask.onDestroy();
		}
		if (bannerTimer != null) {
			bannerTimer.cancel();
		}
	}

}
