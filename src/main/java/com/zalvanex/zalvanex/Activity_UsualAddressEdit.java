/*
 * Lets the user edit a saved address: three linked wheels pick province, city and district from
 * data loaded by the parent class, a text field holds the street address and a checkbox marks it
 * as default. onCreate finds the views, registers the wheel and button listeners, fills the
 * wheels, then loads the VOAddress passed in the launching intent and moves the wheels to it. A
 * change on one wheel refills every wheel below it and updates the current names kept in the
 * parent's fields. Submitting copies those names, the text and the checkbox into the VOAddress,
 * adds the stored token and sends it as JSON through GateWay; a resultCode of "200" closes the
 * screen with RESULT_OK.
 */
package com.zalvanex.zalvanex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvanex.model.VOAddress;
import com.zalvanex.model.VOBase;
import com.zalvanex.net.GateWay;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.velbelio.utils.LogUtil;
import com.velbelio.utils.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class Activity_UsualAddressEdit extends CommonSelectCityActivity implements View.OnClickListener, OnWheelChangedListener{

	static final String TAG = null;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Button button_submit;
	EditText editText_address;
	/**
	 * Replaced in initViews by the object from the intent, so fields that doEditUserAddress does
	 * not set are sent back exactly as received.
	 */
	VOAddress mVOAddress = new VOAddress();
	CheckBox checkbox;
	
	/**
	 * Validates, fills and sends the update. An address shorter than three characters is rejected
	 * with a dialog, e.g. "12" fails and "12A" passes. With no stored token the method returns
	 * silently after the object is filled but before any request is sent.
	 */
	private void doEditUserAddress() {
		
		if (editText_address.getText().toString().length()<3) {
			showDialog("提示","请输入正确的地址信息");
			return;
		}
		
		mVOAddress.province = mCurrentProviceName;
		mVOAddress.city = mCurrentCityName;
		mVOAddress.district = mCurrentDistrictName;
		mVOAddress.address = editText_address.getText().toString();
		// The flag travels as a string, "1" for default and "0" otherwise, the same form initViews
		// reads back.
		mVOAddress.is_default = checkbox.isChecked()?"1":"0";
		
		SharedPreferences sharedPreferences =SharedPreferencesUtil.getDefaultSharedPreferences(this);
		String token = SharedPreferencesUtil.getString(sharedPreferences, "token", "");
		mVOAddress.token = token;
		
	if (token.equals("")) {
			return;
		}
		
		showLoading("正在提交中");
		Gson gson = new Gson();
			String jstr = gson.toJson(mVOAddress);
			// the user token is masked before the request is logged
			LogUtil.e(TAG, "request_JsonObject=" + jstr.replace(token, "***"));
		try {
			
			JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					showToast("请求失败："+responseBody);
				}
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					LogUtil.w(TAG, bytesWritten+"/"+totalSize);
					super.onProgress(bytesWritten, totalSize);
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					super.onSuccess(statusCode, headers, response);
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					LogUtil.e(TAG, "response=" + response.toString());
					Gson gson = new Gson();
			        VOBase vobase = gson.fromJson(response.toString(),VOBase.class);
					// Only a resultCode of exactly "200" counts as success; any other code shows
					// the server's resultMessage and leaves the screen open for another try.
					if (vobase.resultCode.equals("200")) {
						showToast("修改地址成功");
						setResult(RESULT_OK);
						finish();
					}else {
						showDialog("提示",vobase.resultMessage);
					}
					super.onSuccess(statusCode, headers, response);
				}
			};
			GateWay.getInstance(this).updateAddressInfo(jstr, handler );
		} catch (UnsupportedEncodingException e) {
			showToast("传递的JSon格式不对，" +" json=" + gson.toJson(mVOAddress));
			e.printStackTrace();
		}finally {
			dismissLoading();
		}
	}
	
	/**
	 * Loads the province list from the parent class, then fills the city and district wheels for
	 * the province wheel's current item.
	 */
	private void setUpData() {
		initProvinceDatas();
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, mProvinceDatas);
		// 设置可见条目数量
		mViewProvince.setViewAdapter(adapter);
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
		updateAreas();
	}

	/**
	 * The wheels are moved to the stored province, city and district (the first entries when one
	 * is not in the list).
	 */
	private void initViews() {
		// Precondition: the intent extras carry a VOAddress under its class name, and its
		// is_default is non-null, since the next line compares it.
		mVOAddress = (VOAddress) getIntent().getExtras().getSerializable(VOAddress.class.getName());
		editText_address.setText(mVOAddress.address);
		checkbox.setChecked(mVOAddress.is_default.equals("1") ? true:false);
		mViewProvince.setCurrentItem(Arrays.asList(mProvinceDatas).indexOf(mVOAddress.province));
		// Cities are looked up by mCurrentProviceName, which updateCities sets from the province
		// wheel, so this line relies on that name already matching the wheel moved above.
		mViewCity.setCurrentItem(Arrays.asList(mCitisDatasMap.get(mCurrentProviceName)).indexOf(mVOAddress.city));
		mViewDistrict.setCurrentItem(Arrays.asList(mDistrictDatasMap.get(mCurrentCityName)).indexOf(mVOAddress.district));
	}
	
	private void setUpListener() {
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		button_submit.setOnClickListener(this);
	}

	private void setUpViews() {
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		button_submit = (Button)findViewById(R.id.button_submit);
		editText_address = (EditText)findViewById(R.id.editText_address);
		checkbox = (CheckBox)findViewById(R.id.checkbox);
	}

	private void showSelectedResult() {
		Toast.makeText(
				this,
				"当前选中:" + mCurrentProviceName + "," + mCurrentCityName + ","
						+ mCurrentDistrictName + "," + mCurrentZipCode,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Takes the city name from the city wheel's index, loads that city's districts and selects the
	 * first. A city with no district entry gets one empty string, so the wheel and areas[0] are
	 * never empty; the zip code is then looked up for that name.
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);
		if (areas == null) {
			areas = new String[] { "" };
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,areas);
		mViewDistrict.setViewAdapter(adapter);
		mViewDistrict.setCurrentItem(0);
		mCurrentDistrictName = areas[0];
		mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
	}

	/**
	 * One level up from updateAreas: province index to name to city list (or one empty entry),
	 * city wheel reset to 0, then updateAreas so the district follows. E.g. moving the province
	 * wheel to index 2 sets mCurrentProviceName to mProvinceDatas[2] and shows its first city and
	 * that city's first district.
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,cities);
		mViewCity.setViewAdapter(adapter);
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else if (wheel == mViewDistrict) {
			// The district name and zip code follow the district wheel; updateAreas resets them to
			// the first district of a newly chosen city.
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit:
			doEditUserAddress();
			break;

		default:
			break;
		}
		
		super.onClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usual_address_add);
		setUpViews();
		setUpListener();
		setUpData();
		initViews();
	}
}
