/*
 * Shows nearby workers on a map around either the device's location or the point the user pans to.
 * onResume starts a single fix through the shared LocationTask, and onLocationGet moves the camera
 * and passes the fix to handleLocation. When the camera settles, onCameraChangeFinish
 * reverse-geocodes the centre, and onRegecodeGet feeds that result into the same handleLocation
 * path. handleLocation copies the coordinates into currentPosition, mapPosition and address, then
 * sends request 38 while needsPositionUpdate is set. OnComplete redraws the worker markers and
 * sets the flag again. Each worker marker carries its VOWorker, which the info window uses to draw
 * itself and a click uses to open the worker detail screen.
 */
package com.cydelio.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zalvanex.zalvanex.Activity_WorkerDetail;
import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOAddress;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOPosition;
import com.zalvanex.model.VOWorker;
import com.zalvanex.model.VOWorkerRes;
import com.cydelio.base.BaseActivity;
import com.cydelio.callback.LocationListener;
import com.cydelio.util.LocationTask;
import com.cydelio.util.ParamUtils;
import com.cydelio.util.PositionEntity;
import com.cydelio.util.RegeocodeTask;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Activity_Find_new extends BaseActivity implements View.OnClickListener,
AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, LocationListener {
	private MapView mapView;
	private AMap aMap;
	private Marker centerMarker;
	private LocationTask locationTask;
	private RegeocodeTask regeocodeTask;
	/**
	 * Latest device fix; addCenterMarker places the centre marker here, and panning the map does
	 * not change it.
	 */
	private LatLng locatedPosition;
	/**
	 * Set both by a device fix and by the camera settling; onRegecodeGet reads it, so a geocode
	 * result is stamped with the map centre it was asked for.
	 */
	private LatLng cameraTarget;
	final int resultRequestCode = 1002;
	/**
	 * Request body for worker search 38, also passed to the worker list screen; its token field is
	 * filled in by requestWorkers.
	 */
	VOPosition currentPosition = new VOPosition();
	VOPosition mapPosition = new VOPosition();
	/**
	 * Address of the last handled position, passed to the decoration screen.
	 */
	VOAddress address = new VOAddress();
	
	List<VOWorker> workers = new ArrayList<VOWorker>();
	Button addOrderButton, decorationButton, cleanButton;
	private ImageView locationImage;
	/**
	 * Gate for request 38: cleared once a request goes out and set again only by a successful
	 * response, so further fixes or pans in between do not send more requests.
	 */
	boolean needsPositionUpdate = true;

	private void initTitleBar() {
		actionbarTitle = (Button)findViewById(R.id.title);
		buttonBack = (ImageView)findViewById(R.id.button_back);
		buttonRight = (Button)findViewById(R.id.button_right);
		buttonBack.setVisibility(View.INVISIBLE);
		actionbarTitle.setText("发现");
		buttonRight.setText("列表");
		buttonRight.setVisibility(View.VISIBLE);
		buttonRight.setOnClickListener(this);
	}

	private void initViews(Bundle savedInstanceState) {
		addOrderButton = (Button)this.findViewById(R.id.button_addOrder);
		
		decorationButton=(Button)this.findViewById(R.id.btn_dec);
		cleanButton=(Button)this.findViewById(R.id.btn_clean);
		
		addOrderButton.setOnClickListener(this);
		decorationButton.setOnClickListener(this);
		cleanButton.setOnClickListener(this);

		locationImage = (ImageView)findViewById(R.id.location_img);
		locationImage.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
			initMap();
		}
	}

	/**
	 * A fix with either coordinate exactly 0 is ignored, so a missing or failed fix leaves all
	 * three position objects unchanged.
	 */
	private void handleLocation(PositionEntity position) {
		if (position.longitude!=0&&position.latitue!=0){
			String country = position.country;
			String province = position.province;
			String city = position.city;
			String district = position.district;
			String road = position.road;
			String street = position.street;
			String addr = position.address;
			Double lng = position.longitude;
			Double lat = position.latitue;
			currentPosition.latitude = String.valueOf(lat);
			currentPosition.longitude = String.valueOf(lng);
			mapPosition.latitude = String.valueOf(lat);
			mapPosition.longitude = String.valueOf(lng);
			address.country = country;
			address.province = province;
			address.city = city;
			address.district = district;
			address.road = road;
			address.street = street;
			address.address = addr;
			address.latitude = String.valueOf(lat);
			address.longitude = String.valueOf(lng);
			address.poi = addr;
			// The WGS84 fields get the same strings as latitude/longitude; no datum conversion is
			// done here.
			address.latitude_wgs84 = address.latitude;
			address.longitude_wgs84 = address.longitude;
			if (needsPositionUpdate) {
				requestWorkers();
				// requestWorkers sends nothing when the token is empty, so the flag stays true and
				// the next fix or pan tries again; otherwise it stays false until OnComplete sets
				// it.
				needsPositionUpdate = currentPosition.token.equals("");// 还没有token时请求没有发出，下次定位再请求
				// Cached coordinates are read back by onMapLoaded to centre the map on the next
				// start.
				ParamUtils.setLatitude(String.valueOf(lat));
				ParamUtils.setLongitude(String.valueOf(lng));
			}
		}
	}

	private void initMap() {
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		// Starts three levels below the map's maximum zoom, e.g. a maximum of 19 gives 16.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 3));
	}

	/**
	 * The token is read fresh from ParamUtils on each call and serialized with the position; the
	 * reply comes back to OnComplete as code 38.
	 */
	private void requestWorkers() {
		currentPosition.token = ParamUtils.getToken();
		if (!currentPosition.token.equals("")) {
			String parString = new Gson().toJson(currentPosition);
			mHttpReq.execute(Activity_Find_new.this, 38, parString);
		}
	}

	private void addWorkerMarkers() {
		// clear() also removes the old centre marker, so it is re-added before the worker markers;
		// an empty or null list leaves only the centre marker.
		aMap.clear();
		addCenterMarker();
		ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
		
		if (workers==null||workers.size()<1){
			return;
		}
		
		for (VOWorker worker : workers) {
			// Only an empty latitude is skipped; the longitude must still parse as a double here.
			if (worker.address_object.latitude.equals("")) {
				continue;
			}
			
			// Work type names are joined with "|", e.g. names A, B, C give "A|B|C"; a null or
			// empty list gives "无工种".
			StringBuffer sbWorkType=new StringBuffer();
			if (worker.work_type_list!=null&&worker.work_type_list.size()>=1){
				for(int i=0;i<worker.work_type_list.size();i++){
					sbWorkType.append(worker.work_type_list.get(i).name);
					if (i!= worker.work_type_list.size()-1){
						sbWorkType.append("|");
					}
				}
			}else{
				sbWorkType.append("无工种");
			}
			
			MarkerOptions markerOption = new MarkerOptions()
			.anchor(0.8f, 0.8f)
			.position(
					new LatLng(Double
							.parseDouble(worker.address_object.latitude), Double
							.parseDouble(worker.address_object.longitude)))
							.title(worker.apply_object.real_name)
							.snippet(sbWorkType.toString())
							.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
									.decodeResource(getResources(), R.drawable.loc_map_1)))
									.perspective(true).draggable(true).period(50);
			markerOptionlst.add(markerOption);
			Marker marker = aMap.addMarker(markerOption);
			// Attaching the worker lets renderInfoContents and onInfoWindowClick get it back; the
			// centre marker has no object, so onInfoWindowClick does nothing for it.
			marker.setObject(worker);
		}

	}

	/**
	 * Flat marker with a centred anchor at the last device fix; the reference is kept so
	 * OnComplete can raise it above worker markers.
	 */
	private void addCenterMarker() {
		MarkerOptions option = new MarkerOptions();
		option.setFlat(true);
		option.anchor(0.5f, 0.5f);
		option.position(locatedPosition);
		option.icon(BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_map_choice3)));
		centerMarker = aMap.addMarker(option);
	}

	@Override
	public void OnComplete(int requestCode, VOBase obj) {
		switch (requestCode) {
		// Only a "200" result is handled; on any other code the old markers and the flag stay as
		// they are.
		case 38:
			if (obj.resultCode.equals("200")) {
				VOWorkerRes workerRes = (VOWorkerRes) obj;
				workers = workerRes.data;
				addWorkerMarkers();
				if (centerMarker != null) {
					// Worker markers are added after the centre marker, so this puts it back on
					// top of them.
					centerMarker.setToTop();
				}
				needsPositionUpdate = true;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Fills custom_info_window from the marker's attached VOWorker: a fixed badge icon, the marker
	 * title as the heading, and the work types as the subtitle.
	 */
	public void renderInfoContents(Marker marker, View view) {
		String title = "";
		String snippet = "";
		VOWorker worker = (VOWorker) marker.getObject();
		ImageView badge = ((ImageView) view.findViewById(R.id.badge));
		badge.setImageResource(R.drawable.icon_small_head2);
		
		StringBuffer sbWorkType=new StringBuffer();
		if (worker.work_type_list!=null&&worker.work_type_list.size()>=1){
			for(int i=0;i<worker.work_type_list.size();i++){
				sbWorkType.append(worker.work_type_list.get(i).name);
				if (i!= worker.work_type_list.size()-1){
					sbWorkType.append("|");
				}
			}
		}else{
			sbWorkType.append("无工种");
		}

		// title
		title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.title));
		if (title != null) {
			SpannableString titleText = new SpannableString(title);
			titleUi.setText(titleText);

		} else {
			titleUi.setText("");
		}
		
		// snippet
		snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) view.findViewById(R.id.subtitle));
		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			// The subtitle shows work types rebuilt from the worker, the same text
			// addWorkerMarkers put in the snippet; the snippet only decides whether the subtitle
			// is left blank.
			snippetUi.setText(sbWorkType);

		} else {
			snippetUi.setText("");
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		View view = getLayoutInflater()
				.inflate(R.layout.custom_info_window, null);
		renderInfoContents(marker, view);
		return view;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View view = getLayoutInflater()
				.inflate(R.layout.custom_info_window, null);
		renderInfoContents(marker, view);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back presses go to the hosting activity, so this screen expects to run embedded under a
		// parent.
		this.getParent().onBackPressed();
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		cameraTarget = position.target;
		regeocodeTask.setOnLocationGetListener(this);
		regeocodeTask.search(cameraTarget.latitude, cameraTarget.longitude);
	}

	@Override
	public void onClick(View click) {
		switch (click.getId()) {
		case R.id.button_right:
			Intent intent = new Intent(this,
					Activity_WorkerList.class);
			Bundle bundle = new Bundle();
			// The worker list receives the same position object, token included, that request 38
			// uses.
			bundle.putSerializable(VOPosition.class.getName(), currentPosition);
			intent.putExtras(bundle);
			this.startActivity(intent);
			break;
		case R.id.location_img:
			locationTask.setOnLocationGetListener(this);// 定位任务全局共用，首页也会设置监听
			locationTask.startSingleLocate();
			break;
		case R.id.button_addOrder:
			Intent intentAdd = new Intent(this, Activity_RepairTypeList.class);
			startActivity(intentAdd);
			break;
		case R.id.btn_dec://装修
			Intent dec = new Intent(this, Activity_Decoration.class);
            Bundle bd = new Bundle();
            bd.putSerializable(VOAddress.class.getName(), address);
            dec.putExtras(bd);
			startActivity(dec);
			break;
		case R.id.btn_clean:
			startActivity(new Intent(this, Activity_CleaningTypeList.class));
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_tab_find);
		initTitleBar();
		initViews(savedInstanceState);
		// Created after the map is set up; onCameraChangeFinish needs it.
		regeocodeTask = new RegeocodeTask(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		aMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		if (locationTask != null) {
			locationTask.onDestroy();
		}
		// Saves the last handled position so onMapLoaded can open there next time.
		ParamUtils.setLongitude(currentPosition.longitude);
		ParamUtils.setLatitude(currentPosition.latitude);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		if (marker.getObject() != null) {
			Intent intentWorderDetail = new Intent(this,
					Activity_WorkerDetail.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("showButton", true);
			bundle.putSerializable(VOWorker.class.getName(),
					(VOWorker) marker.getObject());
			intentWorderDetail.putExtras(bundle);
			startActivity(intentWorderDetail);
		}
	}

	@Override
	public void onLocationGet(PositionEntity entity) {
		cameraTarget = new LatLng(entity.latitue, entity.longitude);
		locatedPosition = new LatLng(entity.latitue, entity.longitude);
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(cameraTarget,
				aMap.getCameraPosition().zoom);
		aMap.animateCamera(update);
		handleLocation(entity);
	}

	@Override
	public void onLocationGetError() {
		showToast("网络请求失败，请检查您的网络设置");
	}

	@Override
	public void onMapLoaded() {
		// Centres on the cached coordinates first; if they fail to parse, the exception is dropped
		// and the camera stays at its default.
		if (!TextUtils.isEmpty(ParamUtils.getLatitude())&&!TextUtils.isEmpty(ParamUtils.getLongitude())){
			try{
				Double lati = Double.parseDouble(ParamUtils.getLatitude());
				Double longi = Double.parseDouble(ParamUtils.getLongitude());
				LatLng position = new LatLng(lati, longi);
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(position,
						aMap.getCameraPosition().zoom);
				aMap.animateCamera(update);
			}catch(Exception e){
			}
		}
		// Drawn at locatedPosition, which stays null until a device fix arrives.
		addCenterMarker();
		// locationTask is set in onResume, so this only starts a fix when resume has already run.
		if (locationTask != null) {
			locationTask.setOnLocationGetListener(this);
			locationTask.startSingleLocate();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The location task is released on every pause, and onResume gets a new instance and
		// registers this listener again.
		mapView.onPause();
		if (locationTask != null) {
			locationTask.onDestroy();
			locationTask = null;

		}
	}

	@Override
	public void onRegecodeGet(PositionEntity entity) {
		// The geocoder's own coordinates are replaced with the camera target, so the address text
		// comes from the geocoder but the position stored and searched is the map centre.
		entity.latitue = cameraTarget.latitude;
		entity.longitude = cameraTarget.longitude;
		handleLocation(entity);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		if (locationTask == null) {
			locationTask = LocationTask.getInstance(getApplicationContext());
			locationTask.setOnLocationGetListener(this);
		}
		// A new single fix is requested on every resume, even when the task already existed.
		locationTask.startSingleLocate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The MapView needs the saved state to restore itself in onCreate.
		mapView.onSaveInstanceState(outState);
	}

}
