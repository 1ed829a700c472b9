/*
 * Shows a map that follows the device's network location, loads nearby workers from a server as
 * markers, and opens the address picker, order creation, unpaid-order detail and worker detail
 * screens. onCreate wires the views, and init sets up the map and starts location updates.
 * registWithUUIDThread registers the device id when no mobile number is stored and saves the
 * returned token. Each location fix rewrites the address text, currentPosition, passosition and
 * mVOAddress. The first usable fix asks for workers, which needs the stored token, and the
 * registration callback asks again if the token arrived too late. Fetched workers go into list,
 * and addWorkerMarkersToMap turns them into markers that carry their VOWorker for render and
 * onInfoWindowClick.
 */
package com.zalvanex.zalvanex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.cydelio.activity.Activity_Address;
import com.cydelio.activity.Activity_RepairTypeList;
import com.zalvanex.model.VOAddress;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VODevice;
import com.zalvanex.model.VOOrder;
import com.zalvanex.model.VOPosition;
import com.zalvanex.model.VOUser;
import com.zalvanex.model.VOWorker;
import com.zalvanex.net.GateWay;
import com.zalvanex.net.TextFailureJsonHandler;
import com.zalvanex.util.DensityUtil;
import com.zalvanex.util.DeviceIdUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velbelio.updater.AndroidUpdateSDK;
import com.velbelio.updater.ChangelogHelper;
import com.velbelio.utils.LogUtil;
import com.velbelio.utils.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One activity is the map's location source and its marker, info-window and map-load listener, so
 * every map and location callback lands on this instance and shares its fields.
 */
public class Activity_MapView extends CommonSlideFragmentActivity implements
		OnClickListener, AMapLocationListener, InfoWindowAdapter,
		OnInfoWindowClickListener, OnMapLoadedListener, OnMarkerClickListener,
		LocationSource {

	protected static final String TAG = "Activity_MapView";
	/**
	 * Only this request code has a branch in onActivityResult; results for REQUEST_SHOW_DETAIL
	 * fall through to the default case.
	 */
	final int REQUEST_SELECT_ADDDRESS = 1001;
	final int REQUEST_SHOW_DETAIL = 1002;

	private LatLng latlng = new LatLng(36.061, 103.834);
	private MapView mapView;
	private AMap aMap;

	/**
	 * Two location proxies feed onLocationChanged. This one is created in init and released in
	 * onPause and onDestroy; mAMapLocationManager is owned by activate and deactivate.
	 */
	private LocationManagerProxy mLocationManagerProxy;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Set by activate and cleared by deactivate; fixes reach the map's location dot only while
	 * this is non-null.
	 */
	private OnLocationChangedListener mListener;

	ProgressDialog loadingDlg;
	Button button_addOrder, button_payOrder;
	LinearLayout linearlayout_selectAddress;
	TextView textView_address;

	Marker marker2;
	VODevice device = new VODevice();
	/**
	 * Holds the coordinates and token sent by getNearbyWorkerPositionThread; the token is reloaded
	 * from preferences on each request.
	 */
	VOPosition currentPosition=new VOPosition();
	/**
	 * Position handed to the order form. It is overwritten both by every location fix and by a
	 * picked address, so whichever happened last is what the form receives.
	 */
	VOPosition passosition=new VOPosition();
	/**
	 * Replaced wholesale by a successful worker request and read by addWorkerMarkersToMap; if
	 * parsing fails it keeps its previous contents.
	 */
	List<VOWorker> list = new ArrayList<VOWorker>();
	/**
	 * Filled from every usable fix. The wgs84 fields receive the same strings as latitude and
	 * longitude, with no conversion.
	 */
	VOAddress mVOAddress=new VOAddress();

	/**
	 * True until the first usable fix; that fix requests workers and saves the coordinates, then
	 * the flag stays false. The registration callback also reads it to tell whether a fix has
	 * already come in.
	 */
	boolean once=true;
	/**
	 * Only the address picker's result is handled, and only on RESULT_OK. The picked VOAddress is
	 * stored under its class name. The leading "" forces string concatenation of province, city,
	 * district and street address, and the address's coordinates replace passosition.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_SELECT_ADDDRESS:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				VOAddress address = (VOAddress) bundle
						.getSerializable(VOAddress.class.getName());
				textView_address.setText("" + address.province + address.city
						+ address.district + address.address);
				passosition.latitude = address.latitude;
				passosition.longitude = address.longitude;
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Static, so it is shared by every instance. It is true for two seconds after the first back
	 * press and is reset from a Timer thread.
	 */
	static Boolean isExit = false;

	/**
	 * The address row opens the picker in order mode, using the FROM_ORDER flag. Add-order passes
	 * the shown address text and passosition. Pay-order fetches the latest unpaid order.
	 */
	@Override
	public void onClick(View v) {

		Intent intent;
		Bundle mBundle;
		switch (v.getId()) {
		case R.id.linearlayout_selectAddress:
			intent = new Intent(Activity_MapView.this,
					Activity_Address.class);
			mBundle = new Bundle();
			mBundle.putBoolean("FROM_ORDER", true);
			intent.putExtras(mBundle);
			startActivityForResult(intent, REQUEST_SELECT_ADDDRESS);
			break;

		case R.id.button_addOrder:
			intent = new Intent(Activity_MapView.this,
					Activity_Order_Add.class);
			mBundle = new Bundle();
			mBundle.putString("address", ""+textView_address.getText().toString());
			mBundle.putSerializable(VOPosition.class.getName(), passosition);
			intent.putExtras(mBundle);
			startActivityForResult(intent, REQUEST_SHOW_DETAIL);
			break;

		case R.id.button_payOrder:
			getOrderListThread();
			break;

		default:
			break;
		}
	}

	/**
	 * mapView.onCreate must run before init, because init calls getMap on the view. Registration
	 * then runs in parallel with the first location requests, which is why a fix can arrive before
	 * a token exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSlidingActionBarEnabled(true);
		setContentView(R.layout.map);
		setActionBarTitle("e修哥");
		getSupportActionBar().setLogo(R.drawable.ic_user_head);

		mapView = (MapView) findViewById(R.id.map);

		button_addOrder = (Button) findViewById(R.id.button_addOrder);
		button_payOrder = (Button) findViewById(R.id.button_payOrder);
		linearlayout_selectAddress = (LinearLayout) findViewById(R.id.linearlayout_selectAddress);
		textView_address = (TextView) findViewById(R.id.textView_address);

		button_addOrder.setOnClickListener(this);
		button_payOrder.setOnClickListener(this);
		linearlayout_selectAddress.setOnClickListener(this);

		mapView.onCreate(savedInstanceState);
		init();
		registWithUUIDThread();
		AndroidUpdateSDK.getInstance().init(this);
		ChangelogHelper.showChangeLogFromAssets(this);
		
		// The inherited header buttons are repurposed: the left one toggles the sliding menu and
		// the right one opens the service-type list.
		button_back.setImageResource(R.drawable.ic_user_head);
		button_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getSlidingMenu().toggle();
			}
		});
		
		button_right.setVisibility(View.VISIBLE);
		button_right.setText("服务项目");
		button_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_MapView.this, Activity_RepairTypeList.class));
			}
		});
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The aMap null check keeps repeat calls from registering listeners and location requests
		// twice.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
			aMap.setOnCameraChangeListener(new OnCameraChangeListener() {
				@Override
				public void onCameraChangeFinish(CameraPosition cameraPosition) {

					System.out.println("zoom level is:" + cameraPosition.tilt);
				}

				@Override
				public void onCameraChange(CameraPosition cameraPosition) {

				}
			});

			 // Network-only updates with GPS turned off, at most every 60 seconds or after 15
			 // metres of movement, delivered to onLocationChanged(AMapLocation).
			 mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			mLocationManagerProxy.setGpsEnable(false);
			mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork,
					60 * 1000, 15, this);
		}
	}

	/**
	 * 设置一些amap的属性
	 */

	private void setUpMap() {
		// Registering this activity as the LocationSource, together with setMyLocationEnabled, is
		// what makes the map call activate and deactivate.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		// Initial zoom is three levels below the map's maximum; each later fix zooms to two below,
		// without moving the centre.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 3));
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();

	}

	/**
	 * Releases both proxies. Nothing in onResume re-creates mLocationManagerProxy, because init
	 * returns early once aMap is set, so later fixes come only from a proxy that activate creates.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();

		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;

		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * The map is destroyed first, then the init proxy is released, and super.onDestroy runs last.
	 */
	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
		super.onDestroy();

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Only the AMapLocation overload below acts on fixes; this one from the platform listener
	 * interface does nothing.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * The method has two independent parts. The first forwards the fix to the map's location dot
	 * only when a listener is attached and the error code is 0, and logs the code otherwise. The
	 * second runs for any fix with non-zero coordinates, without checking the error code.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (mListener != null && location != null) {
			if (location != null
					&& location.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(location);// 显示系统小蓝点
			} else {
				Log.e("AmapErr", "Location ERR:"
						+ location.getAMapException().getErrorCode());
			}
		}

		if (location != null && location.getLongitude() != 0
				&& location.getLatitude() != 0) {
			
			String country = location.getCountry();
			String province = location.getProvince();
			String city = location.getCity();
			String district = location.getDistrict();
			String road = location.getRoad();
			String street = location.getStreet();
			String address = location.getAddress();
			Double longitude = location.getLongitude();
			Double latitude = location.getLatitude();
			textView_address.setText(address);
			
			// Coordinates are kept as strings. For example, latitude 36.061 becomes "36.061",
			// which addWorkerMarkersToMap later parses back with Double.parseDouble.
			currentPosition.latitude=""+latitude;
			currentPosition.longitude=""+longitude;

			
			
			passosition.latitude=""+latitude;
			passosition.longitude=""+longitude;
			
			mVOAddress.country=country;
			mVOAddress.province=province;
			mVOAddress.city=city;
			mVOAddress.district=district;
			mVOAddress.road=road;
			mVOAddress.street=street;
			mVOAddress.address=address;
			mVOAddress.latitude=""+latitude;
			mVOAddress.longitude=""+longitude;
			mVOAddress.poi=location.getPoiName();
			mVOAddress.latitude_wgs84=mVOAddress.latitude;
			mVOAddress.longitude_wgs84=mVOAddress.longitude;
			
			aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 2));

			
			// Runs once even if the worker request returns early for lack of a token; that case is
			// picked up by the registration callback.
			if(once){
				getNearbyWorkerPositionThread();
				once=false;
				SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "latitude", ""+latitude);
				SharedPreferencesUtil.setString(SharedPreferencesUtil.getDefaultSharedPreferences(this), "longitude", ""+longitude);
			}
		}
	}

	/**
	 * The proxy is created only once per activation, so the map calling activate again just swaps
	 * the listener. Updates come every 60 seconds or after 10 metres.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager
					.requestLocationData(LocationProviderProxy.AMapNetwork,
							60 * 1000,// 位置信息更新周期（ms）
							10, this);// 位置变化最小距离
		}
	}

	/**
	 * Clearing mListener first makes onLocationChanged stop forwarding even if one more fix
	 * arrives.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	/**
	 * Does nothing if showLoading has never created the dialog.
	 */
	protected void dismissLoading() {
		if (loadingDlg != null) {
			loadingDlg.dismiss();
		}
	}

	/**
	 * One ProgressDialog is reused for every call, and only its message changes. The back key can
	 * cancel it but a touch outside cannot. Any exception while showing it is only printed.
	 */
	protected void showLoading(String msg) {
		try {
			if (loadingDlg == null)
				loadingDlg = new ProgressDialog(this);
			loadingDlg.setCanceledOnTouchOutside(false);
			loadingDlg.setCancelable(true);
			loadingDlg.setMessage(msg);
			loadingDlg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws onto a 360x260 ARGB bitmap: the frame at the origin, a head image at (10,20), then the
	 * title wrapped to 120 px after translating by (50dp,10dp). Translations add up, so the stars
	 * start at the translated origin, 18dp lower. With star_num 3 they sit at x = 0, 12dp and
	 * 24dp. The subtitle is wrapped to 200 px and drawn a further 31dp down, 41dp below the top in
	 * total.
	 */
	private Bitmap drawMarker(String title, int star_num, String subTitle) {
		Bitmap bgBitmap = Bitmap.createBitmap(360, 260,
				Bitmap.Config.ARGB_8888); // 建立一个空的Bitmap
		Canvas canvas = new Canvas(bgBitmap);// 在该Bitmap上绘制
		Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 建立画笔
		photoPaint.setStrokeWidth(3);
		photoPaint.setTextSize(80);
		photoPaint.setColor(Color.CYAN);
		Paint paint = new Paint(); // 新建画笔
		paint.setColor(Color.BLACK);

		TextPaint titlePaint = new TextPaint();
		titlePaint.setColor(Color.BLACK);
		titlePaint.setTextSize(DensityUtil.dp2px(this, 12));

		TextPaint subtitlePaint = new TextPaint();
		subtitlePaint.setColor(Color.BLUE);
		subtitlePaint.setTextSize(DensityUtil.dp2px(this, 9));

		Bitmap framBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.map_pop);

		canvas.drawBitmap(framBitmap, 0, 0, paint);

		Bitmap headBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.worker_head);

		canvas.drawBitmap(headBitmap, 10, 20, paint);

		StaticLayout layout = new StaticLayout(title, titlePaint, 120,
				Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		canvas.translate(DensityUtil.dp2px(this, 50), DensityUtil.dp2px(this, 10));
		layout.draw(canvas);

		int starWidth = 0;
		for (int i = 0; i < star_num; i++) {
			Bitmap starBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_small_star);

			canvas.drawBitmap(starBitmap, starWidth, DensityUtil.dp2px(this, 18), paint);
			starWidth += DensityUtil.dp2px(this, 12);
		}

		StaticLayout subLayout = new StaticLayout(subTitle, subtitlePaint,
				200, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		canvas.translate(0, DensityUtil.dp2px(this, 31));
		subLayout.draw(canvas);

		return bgBitmap;

	}

	/**
	 * Serialises device and posts it to the same registration endpoint as registWithUUIDThread. On
	 * result code 200 it stores the returned token; it requests no workers.
	 */
	public void getNearByWorkers() {
		String json = new Gson().toJson(device);
		try {
			GateWay.getInstance(this).registWithUUID(json,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {
							LogUtil.w("Activity_MapView", bytesWritten + "/"
									+ totalSize);
							super.onProgress(bytesWritten, totalSize);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers, responseString);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							VOBase result = new Gson().fromJson(
									response.toString(), VOBase.class);
							// The result code is compared as the string "200". Other codes only
							// log whether a token came back, masked as "****".
							if (result.resultCode.equals("200")) {
								try {
									Object data = response.get("data");
									VOUser retrunUser = new Gson()
											.fromJson(data.toString(),
													VOUser.class);
									LogUtil.e(TAG, "token=" + (retrunUser.token == null ? "null" : "****"));
									SharedPreferencesUtil
											.setString(SharedPreferencesUtil
													.getDefaultSharedPreferences(getApplicationContext()),
													"token",
													retrunUser.token);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								try {
									Object data = response.get("data");
									VOUser retrunUser = new Gson()
											.fromJson(data.toString(),
													VOUser.class);
									LogUtil.e(TAG, "token="
											+ (retrunUser.token == null ? "null" : "****"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							super.onSuccess(statusCode, headers, response);
						}
					});
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, "传递的JSon格式不对， json="
					+ new Gson().toJson(device));
			e.printStackTrace();
		}
	}

	/**
	 * Animates the marker onto Constants.XIAN, whatever the marker's own position. The start point
	 * is XIAN projected to the screen, moved 100 px up and projected back. Each frame, about 16 ms
	 * apart, blends the start and XIAN by t. t comes from a bounce curve over elapsed/1500, so at
	 * 0 ms the marker is at the start, and by 1500 ms t reaches 1 and it rests on XIAN, which ends
	 * the reposting.
	 */
	public void jumpPoint(final Marker marker) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = aMap.getProjection();
		Point startPoint = proj.toScreenLocation(Constants.XIAN);
		startPoint.offset(0, -100);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final long duration = 1500;

		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation((float) elapsed
						/ duration);
				double lng = t * Constants.XIAN.longitude + (1 - t)
						* startLatLng.longitude;
				double lat = t * Constants.XIAN.latitude + (1 - t)
						* startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	@Override
	public void onMapLoaded() {

	}

	/**
	 * Returning false lets the map's default click handling run as well, after the info window is
	 * requested here.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		return false;
	}

	/**
	 * Both info-window callbacks build the same view from custom_info_window through render.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		render(marker, infoContent);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		render(marker, infoWindow);
		return infoWindow;
	}

	/**
	 * Expects every marker to carry a VOWorker, as the ones from addWorkerMarkersToMap do. Work
	 * type names are joined with "|", so names A, B, C give "A|B|C", and a null or empty list
	 * gives "无工种".
	 */
	public void render(Marker marker, View view) {
		VOWorker mVOWorker = (VOWorker) marker.getObject();
		int badge = R.drawable.icon_small_head;
		((ImageView) view.findViewById(R.id.badge)).setImageResource(badge);
		StringBuffer gongzhong = new StringBuffer();
		if (mVOWorker.work_type_list != null
				&& mVOWorker.work_type_list.size() >= 1) {
			for (int i = 0; i < mVOWorker.work_type_list.size(); i++) {
				gongzhong.append(mVOWorker.work_type_list.get(i).name);
				if (i != mVOWorker.work_type_list.size() - 1) {
					gongzhong.append("|");
				}
			}
		} else {
			gongzhong.append("无工种");
		}

		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.title));
		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleUi.setText(titleText);
		} else {
			titleUi.setText("");
		}
		String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) view.findViewById(R.id.subtitle));
		// The snippet's text is not shown; its presence only decides whether the joined work types
		// go in the subtitle.
		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetUi.setText(gongzhong);
		} else {
			snippetUi.setText("");
		}
	}

	/**
	 * Markers without an attached object do nothing here. Worker markers open the detail screen
	 * with showButton set to true.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		
		Object object = marker.getObject();
		if(object!=null){
			Intent intent = new Intent(Activity_MapView.this, Activity_WorkerDetail.class);
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("showButton", true);
			mBundle.putSerializable(VOWorker.class.getName(), (VOWorker)object);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
		
	}

	/* 用来注册用户，使用设备号 */
	public void registWithUUIDThread() {
		// Registration runs only while the stored mobile string is empty. The device id becomes
		// device.uuid and is sent as JSON.
		String mobile = SharedPreferencesUtil
				.getDefaultSharedPreferencesString(Activity_MapView.this,
						"mobile");
		if (mobile.equals("")) {
			device.uuid = DeviceIdUtil.getDeviceId(this);
			String json = new Gson().toJson(device);
			LogUtil.e(TAG, "request_JsonObject=" + json);

			try {
				GateWay.getInstance(this).registWithUUID(json,
						new JsonHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								super.onFailure(statusCode, headers,
										responseString, throwable);
							}

							@Override
							// 显示当前字节数/总字节数
							public void onProgress(int bytesWritten,
									int totalSize) {
								LogUtil.w(TAG, bytesWritten + "/" + totalSize);
								super.onProgress(bytesWritten, totalSize);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								super.onSuccess(statusCode, headers,
										responseString);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								LogUtil.e(TAG, "response received");
								VOBase result = new Gson().fromJson(
										response.toString(), VOBase.class);
								// On code 200 the token is saved, which is what
								// getNearbyWorkerPositionThread needs. Other codes only log
								// whether a token is present.
								if (result.resultCode.equals("200")) {
									try {
										Object data = response.get("data");
										VOUser retrunUser = new Gson()
												.fromJson(data.toString(),
														VOUser.class);
										LogUtil.e(TAG, "token=" + (retrunUser.token == null ? "null" : "****"));
										SharedPreferencesUtil
												.setString(
														SharedPreferencesUtil
																.getDefaultSharedPreferences(getApplicationContext()),
														"token",
														retrunUser.token);
										// A first fix that came before the token could not ask for the
										// workers; ask now.
										if (!once && currentPosition.token.equals("")) {
											getNearbyWorkerPositionThread();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								} else {
									try {
										Object data = response.get("data");
										VOUser retrunUser = new Gson()
												.fromJson(data.toString(),
														VOUser.class);
										LogUtil.e(TAG, "token="
												+ (retrunUser.token == null ? "null" : "****"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								super.onSuccess(statusCode, headers, response);
							}
						});

			} catch (UnsupportedEncodingException e) {
				LogUtil.e(TAG, "传递的JSon格式不对， json="
						+ new Gson().toJson(device));
				e.printStackTrace();
			}
		}
	}

	/* 获取待支付订单 */
	private void getOrderListThread() {
		// The loading dialog must be closed on every path: the text failure, the string success, a
		// non-200 code, the 200 path after the detail screen opens, and an encoding error.
		showLoading("正在加载最近一笔待支付订单,请稍候");

		// The request body reuses VOUser, carrying the saved token and the saved mobile number as
		// user_id; both default to "" when absent.
		VOUser order = new VOUser();
		order.token = SharedPreferencesUtil.getString(
				SharedPreferencesUtil.getDefaultSharedPreferences(this), "token", "");
		order.user_id = SharedPreferencesUtil.getString(
				SharedPreferencesUtil.getDefaultSharedPreferences(this), "mobile", "");
		String json = new Gson().toJson(order);
		try {
			GateWay.getInstance(this).getLastUnPayOrder(json,
					new TextFailureJsonHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							dismissLoading();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						// 显示当前字节数/总字节数
						public void onProgress(int bytesWritten, int totalSize) {
							LogUtil.w(TAG, bytesWritten + "/" + totalSize);
							super.onProgress(bytesWritten, totalSize);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							dismissLoading();
							super.onSuccess(statusCode, headers,
									responseString);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							LogUtil.e(TAG, "response=" + response.toString());
							VOBase result = new Gson().fromJson(
									response.toString(), VOBase.class);
							// On code 200, data is parsed as the order and its detail screen
							// opens. Any other code shows the server's message in a dialog.
							if (result.resultCode.equals("200")) {
								try {
									Object data = response.get("data");
									VOOrder order = new Gson().fromJson(
											data.toString(), VOOrder.class);
									
									showDetailView(order);
									dismissLoading();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								dismissLoading();
								showDialog("提示", result.resultMessage);
							}
							super.onSuccess(statusCode, headers, response);
						}
					});

		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, "传递的JSon格式不对， json="
					+ new Gson().toJson(order));
			e.printStackTrace();
			dismissLoading();
		}
	}

	/**
	 * Started with REQUEST_SHOW_DETAIL, so whatever the detail screen returns reaches
	 * onActivityResult's default branch.
	 */
	final void showDetailView(VOOrder mVOOrder){
		Intent intent = new Intent(Activity_MapView.this, Activity_OrderDetail.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(VOOrder.class.getName(), mVOOrder);
		intent.putExtras(mBundle);
		startActivityForResult(intent, REQUEST_SHOW_DETAIL);
	}
	
	/**
	 * A plain alert with a single 确定 button that only dismisses it.
	 */
	public void showDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	
	/**
	 * 去服务器请求离用户GPS最近的工人
	 */
	void getNearbyWorkerPositionThread() {

		
		// The token is reloaded on every call. An empty token stops the request here and leaves
		// currentPosition.token as "", which is exactly what the registration callback checks
		// before retrying.
		currentPosition.token=SharedPreferencesUtil
				.getDefaultSharedPreferencesString(this,"token");
		if(currentPosition.token.equals("")){
			return;
		}
		try {
			GateWay.getInstance(this).getUserNearByWorkers(new Gson().toJson(currentPosition),
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						// 显示当前字节数/总字节数
						public void onProgress(int bytesWritten, int totalSize) {
							LogUtil.w(TAG, bytesWritten + "/" + totalSize);
							super.onProgress(bytesWritten, totalSize);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers,
									responseString);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							VOBase result = new Gson().fromJson(response.toString(), VOBase.class);
							// On code 200, data is parsed as a worker list. A JsonSyntaxException
							// shows the raw data in a toast and leaves list as it was, and markers
							// are still added from that list. Other codes toast the server
							// message.
							if (result.resultCode.equals("200")) {
								try {
									String data = response.get("data").toString();
									try {
									list = new Gson()
											.fromJson(
													data,
													new TypeToken<List<VOWorker>>() {
													}.getType());
									} catch (JsonSyntaxException e) {
										showToast("字段好像有问题" + data);
										e.printStackTrace();
									}
									addWorkerMarkersToMap();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								

							} else {
								showToast(result.resultMessage);
							}
							super.onSuccess(statusCode, headers, response);
						}
					});

		} catch (UnsupportedEncodingException e) {
			LogUtil.e(TAG, "传递的JSon格式不对， json="
					+ new Gson().toJson(device));
			e.printStackTrace();
		}
	}

	/* 在地图上添加marker */
	final void addWorkerMarkersToMap() {

		// Markers already on the map are not removed here, so each call adds a marker for every
		// worker in list.
		List<MarkerOptions> updateList = new ArrayList<MarkerOptions>();

		if (list != null && list.size() >= 1) {
			for (VOWorker item : list) {
				MarkerOptions markerOpt = null;
				// Workers whose latitude string is empty are skipped; the longitude string is
				// parsed without its own check.
				if(!item.address_object.latitude.equals("")){
					StringBuffer gongzhong = new StringBuffer();
					if (item.work_type_list != null
							&& item.work_type_list.size() >= 1) {
						for (int i = 0; i < item.work_type_list.size(); i++) {
							gongzhong.append(item.work_type_list.get(i).name);
							if (i != item.work_type_list.size() - 1) {
								gongzhong.append("|");
							}
						}
					} else {
						gongzhong.append("无工种");
					}

					// The anchor (0.5,0.5) centres the icon on the worker's position. The later
					// icon call sets the icon that is kept, so loc_point is what appears. The
					// title is the worker's real name and the snippet is the joined work types.
					markerOpt = new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.position(new LatLng(Double
									.parseDouble(item.address_object.latitude),
									Double.parseDouble(
											item.address_object.longitude)))
											.title(item.apply_object.real_name)
											.snippet(gongzhong.toString())
											.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
													.decodeResource(
															getResources(),
															R.drawable.da_marker_blue)))
															.icon(BitmapDescriptorFactory.fromResource(R.drawable.loc_point))
															.perspective(true).draggable(true).period(50);
					updateList.add(markerOpt);
					Marker mMarker = aMap.addMarker(markerOpt);
					// Attaching the worker is what lets render and onInfoWindowClick read it back
					// through getObject.
					mMarker.setObject(item);
				}

				
				
			}

		}

	}
	
	/**
	 * The home item toggles the sliding menu and the service item opens the type list; other items
	 * go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean consume = true;
		switch (item.getItemId()){
			case android.R.id.home:
				toggle();
				break;
			case R.id.menu_service_list:
				Intent intent = new Intent(Activity_MapView.this, Activity_RepairTypeList.class);
				startActivity(intent);
				break;
			default:
				consume = super.onOptionsItemSelected(item);
				break;
		}
		return consume;
	}

	/**
	 * Returns true without inflating anything, so the options menu has no items from this method.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		return true;
    }

	/**
	 * The back key closes an open sliding menu first, and otherwise goes to the double-press exit.
	 * Every key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(getSlidingMenu().isMenuShowing()){
				getSlidingMenu().toggle();
			}else{
				exitBy2Click();
			}
		}
		return false;
	}

	/**
	 * The first press sets isExit and schedules a reset 2000 ms later. A press at 0 ms followed by
	 * one at 1500 ms finishes and exits the process. If the second press comes at 2500 ms, the
	 * flag has already reset and it counts as a first press again.
	 */
	private void exitBy2Click() {
        Timer tExit = null;
        if (isExit == false) {
            isExit = true; // 准备退出
            showToast("再按一次退出程序");
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒内没有再次按下返回键则取消退出

        } else {
            finish();
            // 结束整个进程
            System.exit(0);
        }
    }
}
