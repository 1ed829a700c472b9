/*
 * Lets the user pick an address from a map and returns it to the caller. When the map finishes
 * loading, it pins a marker to the screen centre. It then runs a keyword POI search if the intent
 * carried a keyword, and otherwise starts a single location fix. Each camera stop that the user
 * causes runs a 1000 m nearby POI search around the new centre. Every accepted search result
 * replaces the address list, marks the first entry as default and animates the camera to it;
 * skipCameraCallback keeps that programmatic move from starting another search. The search button
 * returns the default address as the activity result, but only if its city equals the current
 * service city.
 */
package com.cydelio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalvanex.zalvanex.R;
import com.zalvanex.model.VOAddress;
import com.zalvanex.model.VOBase;
import com.cydelio.activity.adapter.AddressAdapter;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.callback.LocationListener;
import com.cydelio.util.LocationTask;
import com.cydelio.util.ParamUtils;
import com.cydelio.util.PositionEntity;
import com.cydelio.util.RegeocodeTask;

import java.util.ArrayList;
import java.util.List;

public class Activity_AddressMap extends ActionBaseActivity implements
		TextWatcher, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
		PoiSearch.OnPoiSearchListener, LocationListener {

	/**
	 * Obtained lazily in initMapIfNeeded; onDestroy and every camera call dereference it, so it
	 * must be set during onCreate.
	 */
	AMap aMap;
	private MapView mapView;

	AutoCompleteTextView keywordInput;
	private Button searchButton;
	private ImageView locationButton;
	private ImageView backButton;
	private ListView addressListView;
	AddressAdapter addressAdapter;
	ArrayList<VOAddress> addresses;

	/**
	 * Query text read by searchPoiByKeyword; onMapLoaded copies initialKeyword into it before the
	 * first keyword search.
	 */
	String searchKeyword = "";
	/**
	 * Reset to 0 at the start of every keyword search.
	 */
	private int pageIndex = 0;
	private PoiResult poiResult;
	private PoiSearch.Query poiQuery;
	private PoiSearch poiSearch;

	private Marker centerMarker;
	/**
	 * Current map centre. It is updated by a user camera stop, a location fix or the first POI of
	 * a result; moveToCenterPoint and onRegecodeGet read it.
	 */
	LatLng centerPoint;

	private LocationTask locationTask;
	private RegeocodeTask regeocodeTask;

	/**
	 * One-shot flag that moveToCenterPoint sets before animating. The next onCameraChangeFinish
	 * only clears it, so showing a keyword result does not immediately replace it with a nearby
	 * search.
	 */
	boolean skipCameraCallback = false;
	private String initialKeyword = "";

	private EditText searchInput;

	private void initViews(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs the saved state before getMap is called; the rest of its lifecycle is
		// forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
		mapView.onCreate(savedInstanceState);

		addressListView = (ListView) findViewById(R.id.addresslist);
		searchInput = (EditText) findViewById(R.id.ed_address);
		searchButton = (Button) findViewById(R.id.btn_address_search);
		searchButton.setOnClickListener(this);
		locationButton = (ImageView) findViewById(R.id.location_img);
		locationButton.setOnClickListener(this);
		keywordInput = (AutoCompleteTextView) findViewById(R.id.keyWord);
		keywordInput.setOnEditorActionListener(new SearchEditorActionListener(
				this));
		// Each text change goes to onTextChanged, which requests input tips.
		keywordInput.addTextChangedListener(this);
	}

	ActionBar.LayoutParams layoutParams;

	private void initActionBar() {
		View menuLayout = LayoutInflater.from(this).inflate(
				R.layout.actionbar_search, null);

		backButton = (ImageView) menuLayout.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		getSupportActionBar().setCustomView(menuLayout, layoutParams);
	}

	/**
	 * The null check means setupMap, and with it the listener registration, runs only once per
	 * activity.
	 */
	private void initMapIfNeeded() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setupMap();
		}
	}

	private void setupMap() {
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(false);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnCameraChangeListener(this);
		// Starts three levels below the maximum zoom; with a maximum of 19 the map opens at 16.
		aMap.moveCamera(CameraUpdateFactory
				.zoomTo(aMap.getMaxZoomLevel() - 3));
	}

	private void setupAddressList() {
		addressAdapter = new AddressAdapter(mContext, addresses);
		addressListView.setAdapter(addressAdapter);
		addressListView
				.setOnItemClickListener(new MapAddressItemClickListener(this));
	}

	/**
	 * Does nothing on an empty list or an unknown centre, and keeps the current zoom so only the
	 * position changes.
	 */
	private void moveToCenterPoint() {
		if (addresses.size() > 0) {
			if (null != centerPoint) {
				skipCameraCallback = true;
				CameraUpdate mCameraUpdate = CameraUpdateFactory
						.newLatLngZoom(centerPoint, aMap.getCameraPosition().zoom);
				aMap.animateCamera(mCameraUpdate);
			}
		}
	}

	/**
	 * The marker is added at (0,0) and then fixed to the pixel centre of the map view, so it stays
	 * centred while the map pans. The view size is only valid once the map has loaded, which is
	 * why onMapLoaded calls this.
	 */
	private void addCenterMarker() {
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.setFlat(true);
		markerOption.anchor(0.5f, 0.5f);
		markerOption.position(new LatLng(0, 0));
		markerOption.icon(BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(
						this.getResources(), R.drawable.icon_map_choice2)));
		centerMarker = aMap.addMarker(markerOption);
		centerMarker.setPositionByPixels(mapView.getWidth() / 2,
				mapView.getHeight() / 2);
	}

	final void toggleKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void OnComplete(int requestCode, VOBase data) {
	}

	/**
	 * Builds a fresh query with a fixed city argument. Its result arrives asynchronously in
	 * onPoiSearched, which accepts it only while poiQuery is still this query.
	 */
	protected void searchPoiByKeyword() {
		pageIndex = 0;
		poiQuery = new PoiSearch.Query(searchKeyword, "", "021");

		poiSearch = new PoiSearch(this, poiQuery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	/**
	 * Empty keyword with a fixed category, bounded to a 1000 m radius around latLng. Replacing
	 * poiQuery makes the result of any earlier search that is still running fail the equality
	 * check in onPoiSearched.
	 */
	protected void searchNearbyPoi(LatLng latLng) {
		poiQuery = new PoiSearch.Query("", "商务住宅");

		poiSearch = new PoiSearch(this, poiQuery);
		poiSearch
				.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude,
						latLng.longitude), 1000));
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
								  int arg3) {
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// A stop caused by moveToCenterPoint only clears the flag; any other stop takes the camera
		// target as the new centre and searches around it.
		if (skipCameraCallback) {
			skipCameraCallback = false;
		} else {
			centerPoint = cameraPosition.target;
			searchNearbyPoi(centerPoint);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_address_search:
				if (addresses != null && addresses.size() != 0) {
					VOAddress selectedAddr = null;

					// The loop has no break, so the last address marked "1" wins; onPoiSearched
					// marks only the first entry.
					for (VOAddress a : addresses) {
						if ("1".equals(a.is_default)) {
							selectedAddr = a;
						}
					}

					// Compares with the current service city from ParamUtils; on a mismatch a
					// toast is shown and the screen stays open.
					if (selectedAddr != null
							&& !ParamUtils.getCity().equals(selectedAddr.city)) {
						showToast("当前位置与服务城市不符，请前往首页切换服务城市");
						return;
					}

					if (selectedAddr != null) {
						Bundle bd = new Bundle();
						// The caller reads the chosen address under the VOAddress class name key.
						bd.putSerializable(VOAddress.class.getName(),
								selectedAddr);
						Intent i = new Intent();
						i.putExtras(bd);

						setResult(RESULT_OK, i);
						finish();
					}
				} else {
					showToast("请选择地址");
					return;
				}
				break;
			case R.id.location_img:
				locationTask.startSingleLocate();
				break;
		}
		// Clicks that do not return early, including the back button registered in initActionBar,
		// also reach super.onClick.
		super.onClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressmap);

		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			// Without a "keyword" extra this may be null; onMapLoaded tests it with
			// TextUtils.isEmpty, which treats null as empty.
			initialKeyword = bd.getString("keyword");
		}

		initActionBar();
		initViews(savedInstanceState);

		initMapIfNeeded();

		locationTask = LocationTask.getInstance(getApplicationContext());
		locationTask.setOnLocationGetListener(this);

		regeocodeTask = new RegeocodeTask(getApplicationContext());

		// Setting the text fires onTextChanged, so input tips are requested for the initial
		// keyword.
		keywordInput.setText(initialKeyword);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		aMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;

		locationTask.onDestroy();
	}

	@Override
	public void onLocationGet(PositionEntity res) {
		// The fix moves the camera and searches around the new centre directly rather than waiting
		// for a camera callback.
		centerPoint = new LatLng(res.latitue, res.longitude);

		CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(
				centerPoint, aMap.getCameraPosition().zoom);
		aMap.animateCamera(mCameraUpdate);

		searchNearbyPoi(centerPoint);
	}

	@Override
	public void onLocationGetError() {

	}

	@Override
	public void onMapLoaded() {
		// Runs after layout, so the marker can use the real size of the map view.
		addCenterMarker();

		if (!TextUtils.isEmpty(initialKeyword)) {
			searchKeyword = initialKeyword;
			searchPoiByKeyword();
		} else {
			locationTask.startSingleLocate();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// Code 0 means success. Results whose query differs from poiQuery come from a superseded
		// search and are dropped silently.
		if (rcode == 0) {
			if (result != null && result.getQuery() != null) {
				if (result.getQuery().equals(poiQuery)) {
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();
					if (poiItems != null && poiItems.size() > 0) {
						if (addresses != null) {
							addresses.clear();
						} else {
							addresses = new ArrayList<VOAddress>();
						}

						boolean fristItem = true;

						for (PoiItem item : poiItems) {
							VOAddress obj = new VOAddress();

							// The first POI becomes both the camera target and the default address
							// chosen by the search button.
							if (fristItem) {
								centerPoint = new LatLng(item.getLatLonPoint()
										.getLatitude(), item.getLatLonPoint()
										.getLongitude());
								fristItem = false;
								obj.is_default = "1";
							}

							obj.city = item.getCityName();
							obj.province = item.getProvinceName();
							obj.district = item.getAdName();

							obj.name = item.getTitle();
							obj.address = item.getSnippet();
							// Coordinates are stored as decimal strings in the address model.
							obj.latitude = String.valueOf(item.getLatLonPoint()
									.getLatitude());
							obj.longitude = String.valueOf(item.getLatLonPoint()
									.getLongitude());
							obj.is_show = "1";

							addresses.add(obj);
						}

						// A new adapter is built for every accepted result rather than notifying
						// the existing one.
						setupAddressList();
						moveToCenterPoint();
					} else {
						// An empty result clears the list (if one exists) and rebuilds the adapter
						// before showing the no-result toast.
						if (addresses != null) {
							addresses.clear();
						}
						setupAddressList();
						showToast(getResources().getString(R.string.no_result));
					}
				}
			}
		} else if (rcode == 27) {
			// Codes 27 and 32 map to the network and key error strings; any other non-zero code is
			// appended to a generic error message.
			showToast(getResources().getString(R.string.error_network));
		} else if (rcode == 32) {
			showToast(getResources().getString(R.string.error_key));
		} else {
			showToast(getResources().getString(R.string.error_other) + rcode);
		}
	}

	@Override
	public void onRegecodeGet(PositionEntity res) {
		// Overwrites the coordinates of the incoming entity with the current map centre.
		res.latitue = centerPoint.latitude;
		res.longitude = centerPoint.longitude;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each keystroke sends a new tip request with the trimmed text to InputTipsListener;
		// AMapException is swallowed, so a failed request shows nothing.
		String newText = s.toString().trim();

		Inputtips inputTips = new Inputtips(mContext,
				new InputTipsListener(this));
		try {
			inputTips.requestInputtips(newText, "");
		} catch (AMapException e1) {
		}
	}
}
