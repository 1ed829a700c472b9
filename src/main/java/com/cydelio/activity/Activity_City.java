/*
 * City picker backed by a server list and a local database. On each resume it requests the city
 * list (code 41) and a single location fix. Response 41 rewrites the cities table, sets the
 * default city name while CityUtil reports none yet, and then calls filterCities, which builds the
 * A–Z index bar and the list adapter. Tapping the located-city button checks that code against the
 * stored cities and sends request 42. Its response stores the city code and name, replaces the
 * district table and finishes with RESULT_OK. A touch outside the focused EditText clears its
 * focus and hides the keyboard.
 */
package com.cydelio.activity;

import android.app.Service;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvanex.city.CityInfo;
import com.zalvanex.db.CityDatabaseHelper;
import com.zalvanex.zalvanex.R;
import com.zalvanex.util.CityCodeStore;
import com.zalvanex.widget.IconCenterEditText;
import com.cydelio.activity.adapter.CityAdapter;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.callback.LocationListener;
import com.cydelio.model.Bean;
import com.cydelio.model.CityBean;
import com.cydelio.model.CitylistBean;
import com.cydelio.util.CityUtil;
import com.cydelio.util.LocationTask;
import com.cydelio.util.ParamUtils;
import com.cydelio.util.PositionEntity;

import java.util.ArrayList;
import java.util.List;

public class Activity_City extends ActionBaseActivity implements
		LocationListener {

	// 切换城市。
	IconCenterEditText searchInput;
	LinearLayout indexLayout;
	ListView cityListView;
	private Button districtButton;
	/**
	 * Full 26-letter index. It sets the order of the index bar, divides the bar height and is
	 * passed to the adapter.
	 */
	private String[] alphabet = new String[] { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * Letters from the alphabet that at least one shown city starts with, in alphabetical order.
	 */
	String[] availableAlphabet; // 有具体的内容的索引。
	/**
	 * Computed in onWindowFocusChanged as the bar height divided by 26, so a 520 px bar gives 20
	 * px per letter; it is 0 until the window first gains focus.
	 */
	private int indexItemHeight;

	/**
	 * Null until the first fix arrives, so the located-city button only passes clicks to the
	 * superclass until then.
	 */
	private PositionEntity locationEntity; // 定位
	private LocationTask locationTask;

	private ArrayList<CityBean> allCities;
	ArrayList<CityBean> filteredCities;
	CityAdapter cityAdapter;
	List<CityInfo> cityAreas;
	List<String> cityNames = new ArrayList<String>();

	private void initViews() {
		indexLayout = (LinearLayout) findViewById(R.id.layoutIndex);
		cityListView = (ListView) findViewById(R.id.citylist);
		districtButton = (Button) findViewById(R.id.txt_district);

		districtButton.setOnClickListener(this);
		searchInput = (IconCenterEditText) findViewById(R.id.icet_search);
		searchInput
				.setOnSearchClickListener(new SearchIconClickListener(this));
		searchInput.setOnTextChangeListener(new SearchTextListener(this));
	}

	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Only EditText views are considered. The touch must lie strictly inside the view's window
	 * rectangle, so a touch on its edge counts as outside and clears focus.
	 */
	private boolean shouldClearFocus(View v, MotionEvent ev) {
		boolean ret = false;

		if ((null != v) && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if ((ev.getX() > left) && (ev.getX() < right)
					&& (ev.getY() > top) && (ev.getY() < bottom)) {
				// click event on this EditText
				// NOP.
			} else {
				// click event, outside this EditText
				v.clearFocus();
				ret = true;
			}
		}

		return ret;
	}

	private void setupCityList() {
		// The index bar and the adapter are rebuilt together so the letters always match the list
		// being shown.
		buildIndexBar(filteredCities);

		cityAdapter = new CityAdapter(mContext, filteredCities, alphabet);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new CityItemClickListener(this));
	}

	/**
	 * The 42 response reads selectedCityCode, not this argument, so the field must be set before
	 * calling.
	 */
	void requestCityDetail(String cityCode) {
		Bundle bd = new Bundle();
		bd.putString("city_code", cityCode);
		mHttpReq.execute(this, 42, bd);
	}

	/**
	 * Converts area ids and names into CityInfo rows and replaces the whole district table with
	 * them.
	 */
	private void saveAreas(ArrayList<CityBean> areas) {
		List<CityInfo> newAreas = new ArrayList<CityInfo>();

		for (int i = 0; i < areas.size(); i++) {
			CityInfo city = new CityInfo();
			city.setCityCode(areas.get(i).area_id);
			city.setCityName(areas.get(i).area_name);

			newAreas.add(city);
		}

		CityDatabaseHelper.getInstance(this).replaceDistricts(newAreas);
	}

	/**
	 * 获取城市信息
	 */
	private void requestCityList() {
		Bundle bd = new Bundle();
		mHttpReq.execute(this, 41, bd);
	}

	/**
	 * 当前位置。
	 */
	final void requestLocation() {
		if (locationTask == null) {
			locationTask = LocationTask.getInstance(getApplicationContext());
			locationTask.setOnLocationGetListener(this);
		}
		locationTask.startSingleLocate();
	}

	@Override
	public void OnCompleteNew(int requestCode, Bean data) {
		switch (requestCode) {
		case 42:
			if (data.error.equals("0")) {
				CitylistBean bean = (CitylistBean) data;
				// The code is stored first because the city name is then looked up by the same
				// code and saved with it.
				ParamUtils.setCityCode(selectedCityCode);

				String cityName = CityUtil.getCityNameByCode(selectedCityCode);

				CityCodeStore.getInstance().saveCityCode(
						getApplicationContext(), selectedCityCode);

				ParamUtils.setCity(cityName);

				saveAreas(bean.data);

				// The city is marked as located only when ParamUtils reports a bound mobile
				// number.
				if (ParamUtils.isMobileBound()) {
					// 城市已定位。
					CityUtil.setHasLocationed(true);
				}
				
				setResult(RESULT_OK);
				finish();
			}
			break;
		case 41:
			if (data.error.equals("0")) {
				CitylistBean bean = (CitylistBean) data;

				ArrayList<CityBean> cities = bean.data;
				// Kept in memory so later filtering works without another request.
				this.allCities = cities;

				List<CityInfo> citys = new ArrayList<CityInfo>();

				for (int i = 0; i < cities.size(); i++) {
					CityInfo city = new CityInfo(cities.get(i));
					citys.add(city);
				}

				// Save all cities to db.
				CityDatabaseHelper.getInstance(this).replaceCities(citys);

				if (!CityUtil.hasGetDefaultCity()) {
					// Runs only while CityUtil reports no default city; after that the flag stops
					// the global list and city name from being reset on every refresh.
					cityAreas = CityDatabaseHelper.getInstance(this)
							.getAllCities();
					// Save to global store.
					CityUtil.setCitylist(cityAreas);

					ParamUtils.setCity(CityDatabaseHelper.getInstance(this)
							.getCityName(ParamUtils.getCityCode()));

					CityUtil.setGetDefaultCity(true);
				}

				// Reapplies the current search text, so a refresh keeps the user's filter.
				filterCities(searchInput.getText().toString());
			}
			break;
		}
	}

	String selectedCityCode = "";

	/**
	 * With no city list loaded yet this only requests it, and the response calls back here. An empty
	 * filter shows the whole list; otherwise it keeps names containing the text.
	 */
	public void filterCities(String filterText) {
		if (null == allCities) {
			requestCityList();
		} else {
			if (!"".equals(filterText)) {
				filteredCities = new ArrayList<CityBean>();
				for (CityBean c : allCities) {
					if (c.city_name != null && c.city_name.contains(filterText)) {
						filteredCities.add(c);
					}
				}
			} else {
				// An empty filter shares the same list object as allCities rather than a copy.
				filteredCities = allCities;
			}
			setupCityList();
		}
	}

	public void buildIndexBar(ArrayList<CityBean> cities) {
		indexLayout.removeAllViewsInLayout();

		ArrayList<String> shownAlphabet = new ArrayList<String>();

		// The outer loop over the alphabet keeps letters in A–Z order, and the inner break stops
		// at the first matching city. For example, cities indexed "B", "S" and "B" yield
		// ["B","S"]. A match requires getIndex to return an upper-case letter.
		for (int i = 0; i < alphabet.length; i++) {
			for (int j = 0; j < cities.size(); j++) {
				if (cities.get(j).getIndex().equals(alphabet[i].toUpperCase())) {
					shownAlphabet.add(alphabet[i]);
					break;
				}
			}
		}

		availableAlphabet = new String[shownAlphabet.size()];
		for (int i = 0; i < shownAlphabet.size(); i++) {
			availableAlphabet[i] = shownAlphabet.get(i);
		}

		// Every letter view gets the same height, so the letters together fill the bar measured in
		// onWindowFocusChanged.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, indexItemHeight);

		// 为每个有内容的索引字母添加一个 TextView。
		for (int i = 0; i < availableAlphabet.length; i++) {
			TextView textView = new TextView(this);
			textView.setLayoutParams(param);
			textView.setText(availableAlphabet[i]);
			textView.setPadding(10, 0, 10, 0);
			textView.setClickable(true);
			textView.setTag(availableAlphabet[i]);
			textView.setOnClickListener(new IndexClickListener(this));

			indexLayout.addView(textView);
		}
	}

	@Override
	protected void backToPreviousActivity() {
		super.backToPreviousActivity();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked only on ACTION_DOWN, and the event is always passed on, so clicks still reach
		// their targets.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (shouldClearFocus(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_district:
			if (null != locationEntity) {
				// The located code must appear among the stored cities; otherwise a toast is shown
				// and the break skips super.onClick.
				String cityCode = locationEntity.cityCode;
				List<CityInfo> districts = CityDatabaseHelper.getInstance(this)
						.getAllCities();
				boolean isDistrictCity = false;
				if (districts != null) {
					for (CityInfo cityInfo : districts) {
						if (cityCode.equals(cityInfo.getCityCode())) {
							isDistrictCity = true;
							break;
						}
					}
				}

				if (!isDistrictCity) {
					showToast("您选择的城市未开通服务,请联系客服");
					break;
				} else {
					// Set before the request because the 42 response reads this field.
					selectedCityCode = locationEntity.cityCode;
					if (null != selectedCityCode
							&& !"".equals(selectedCityCode)) {
						requestCityDetail(selectedCityCode);
					}
				}
			}
			// 继续交给父类处理点击。
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (null != locationTask)
			locationTask.onDestroy();
	}

	@Override
	public void onLocationGet(PositionEntity res) {
		// Logs the whole fix before showing its city name on the button.
		Log.e("", res.toString());
		locationEntity = res;
		districtButton.setText(res.city);
	}

	@Override
	public void onLocationGetError() {
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The task is released and nulled on every pause; onResume calls requestLocation, which
		// obtains it again.
		if (null != locationTask) {
			locationTask.onDestroy();
			locationTask = null;
		}
	}

	@Override
	public void onRegecodeGet(PositionEntity res) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both the list and the location are requested again on every resume, so returning to the
		// screen refreshes them.
		requestCityList();
		requestLocation();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Recomputed on each focus change because the bar height is only known after layout.
		indexItemHeight = indexLayout.getHeight() / alphabet.length;
	}
}
