/*
 * Lets the user list, add and delete saved addresses, and set one as the default; the district is
 * picked from a wheel in a popup. onCreate loads the districts from the local city database,
 * builds the views, requests the list as request 27 and then builds the popup. Each network call
 * sends a Gson JSON body through mHttpReq.execute with a numeric type, and OnComplete dispatches
 * the reply by that same number. district and areaId are shared state, written by the wheel, the
 * confirm button and the map result, and read when saving.
 */
package com.cydelio.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvanex.city.CityInfo;
import com.zalvanex.db.CityDatabaseHelper;
import com.zalvanex.zalvanex.R;
import com.zalvanex.util.DialogUtils;
import com.zalvanex.util.NetworkUtils;
import com.zalvanex.model.VOAddress;
import com.zalvanex.model.VOAddressRes;
import com.zalvanex.model.VOAddressResSave;
import com.zalvanex.model.VOBase;
import com.zalvanex.model.VOUser;
import com.cydelio.activity.adapter.AddressAdapter;
import com.cydelio.base.ActionBaseActivity;
import com.cydelio.util.ParamUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 编辑地址 地址列表
 * 
 * 
 */
public class Activity_Address extends ActionBaseActivity implements OnWheelChangedListener,
		OnWheelClickedListener {
	private ListView addressList;

	private AddressAdapter addressAdapter;

	private EditText addressInput;

	private TextView focusHolder;

	private Button districtButton;

	private WheelView districtWheel;

	private Button confirmButton;

	private Button addButton;

	/**
	 * Created in initPopup, which onCreate runs last, so showDistrictPopup can only be used after
	 * onCreate has finished.
	 */
	PopupWindow cityPopup;

	/**
	 * Wheel positions index straight into this list, so its order is what ties a wheel row to a
	 * district name and code.
	 */
	private List<CityInfo> districtItems;

	/**
	 * Last chosen district name; saving requires it to equal the name of an entry in
	 * districtItems.
	 */
	private String district;

	private String areaId;

	private VOUser userRequest;

	/**
	 * The address last sent for saving; a successful reply stores the server id on it, and in edit
	 * mode it is returned to the caller.
	 */
	private VOAddress editingAddress;

	/**
	 * Set from the map picker result; when present, its province, city and coordinates replace the
	 * city text when saving, and a successful add clears it.
	 */
	private VOAddress mapAddress;

	ArrayList<VOAddress> addresses;

	/**
	 * True whenever the launching intent carried any extras; a successful save then returns the
	 * address and closes instead of staying on the list.
	 */
	boolean isEditMode = false;

	private Button selectAddrButton;

	// 初始化
	private void initViews() {

		addressList = (ListView) findViewById(R.id.addresslist);
		addressInput = (EditText) findViewById(R.id.ed_address_add);
		// Multi-line input with top gravity, so a long address wraps inside the box.
		addressInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		addressInput.setGravity(Gravity.TOP);
		addressInput.setSingleLine(false);
		addressInput.setHorizontallyScrolling(false);
		selectAddrButton = (Button) findViewById(R.id.btn_selectaddr);

		addButton = (Button) findViewById(R.id.btn_address_add);

		districtButton = (Button) findViewById(R.id.txt_district);
		districtButton.setOnClickListener(this);
		selectAddrButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		// 去掉软键盘弹出
		focusHolder = (TextView) findViewById(R.id.config_hidden);
		// Giving focus to this hidden view keeps the soft keyboard from opening on entry.
		focusHolder.requestFocus();
		districtButton.setText("选择区县");

		button_right.setVisibility(View.VISIBLE);
		button_right.setTextColor(getResources().getColor(com.velbelio.updater.R.color.text_orange));
		// The right-hand button shows the current city, and its text is sent as the city when no
		// map address was picked.
		button_right.setText(ParamUtils.getCity());
	}

	/**
	 * 显示区县对话框
	 * 
	 * @param v
	 */
	private void showDistrictPopup(View v) {
		fillDistrictWheel();
		cityPopup.showAsDropDown(v);
	}

	/**
	 * Sends request 29 with the id and token; with no network it shows a toast and sends nothing.
	 * A success reply refreshes the list.
	 */
	void deleteAddress(String uuaId) {
		// 是否有网络
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast("网络请求失败，请检查您的网络设置");
			return;
		}

		VOAddress address = new VOAddress();
		address._id = uuaId;
		address.token = ParamUtils.getToken();

		Gson gson = new Gson();
		String json = gson.toJson(address);

		mHttpReq.execute(this, 29, json);

	}

	/**
	 * Request 27 asks for the current city's addresses; the reply replaces addresses and rebuilds
	 * the adapter.
	 */
	private void fetchAddresses() {
		userRequest = new VOUser();
		userRequest.token = ParamUtils.getToken();
		userRequest.city = ParamUtils.getCityCode();

		Gson gson = new Gson();
		String json = gson.toJson(userRequest);

		mHttpReq.execute(this, 27, json);
	}

	/**
	 * Request 28 marks this id as the default in the current city; a success reply refreshes the
	 * list.
	 */
	final void setDefaultAddress(String uuaId) {
		VOAddress address = new VOAddress();
		address._id = uuaId;
		address.token = ParamUtils.getToken();
		address.city = ParamUtils.getCityCode();

		Gson gson = new Gson();
		String json = gson.toJson(address);

		mHttpReq.execute(this, 28, json);
	}

	private void setupListView() {

		addressAdapter = new AddressAdapter(mContext, addresses);
		addressList.setAdapter(addressAdapter);

		addressList.setOnItemClickListener(new AddressItemClickListener(this));

	}

	/**
	 * A matching name moves the wheel, button text and areaId to that entry. With no match (or an
	 * empty list), index is -1 and only district is stored.
	 */
	private void selectDistrict(String districtName) {
		List<String> districtNames = new ArrayList<String>();
		if (districtItems != null) {
			for (CityInfo item : districtItems) {
				districtNames.add(item.getCityName());
			}
		}
		// Example: with districts [A, B, C] and name B, index is 1, so the wheel moves to row 1
		// and areaId takes B's code.
		int index = districtNames.indexOf(districtName);
		if (index >= districtItems.size() || index == -1) {
			district = districtName;
			return;
		}
		String districtId = districtItems.get(index).getCityCode();
		districtWheel.setCurrentItem(index);
		districtButton.setText(districtName);
		areaId = districtId;
		district = districtName;
	}

	private void initPopup() {

		View contentView = getLayoutInflater().inflate(R.layout.item_city, null);
		cityPopup = new PopupWindow(this);
		cityPopup.setWidth(LayoutParams.FILL_PARENT);
		cityPopup.setHeight(LayoutParams.WRAP_CONTENT);
		// An empty BitmapDrawable background lets setOutsideTouchable dismiss the popup when the
		// user touches outside it.
		cityPopup.setBackgroundDrawable(new BitmapDrawable());
		cityPopup.setFocusable(true);
		cityPopup.setOutsideTouchable(true);
		cityPopup.setContentView(contentView);
		cityPopup.setTouchable(true);

		// 获取滚轮
		districtWheel = (WheelView) contentView.findViewById(R.id.id_district);
		districtWheel.addChangingListener(this);
		districtWheel.addClickingListener(this);
		districtWheel.setVisibleItems(6);

		// 获取按钮
		confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);

	}

	/**
	 * 填充区县滚轮
	 */
	private void fillDistrictWheel() {
		// The adapter is rebuilt from districtItems on every open, and the wheel is reset to the
		// first row.
		int index = 0;
		List<String> districtNames = new ArrayList<String>();
		if (districtItems != null) {
			for (CityInfo item : districtItems) {
				districtNames.add(item.getCityName());
			}
		}

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				districtNames.toArray(new String[districtItems.size()]));

		districtWheel.setViewAdapter(adapter);
		districtWheel.setCurrentItem(index);
	}

	@Override
	public void OnComplete(int requestType, VOBase result) {
		// Every case accepts a reply only when resultCode is "200", and only then casts it to the
		// matching response type. Other codes are ignored, except for request 30, which shows the
		// server's message.
		switch (requestType) {

		case 27:
			if (result.resultCode.equals("200")) {

				VOAddressRes addressRes = (VOAddressRes) result;

				addresses = addressRes.data;

				setupListView();
			}
			break;
		case 28:
			if (result.resultCode.equals("200")) {
				showToast("默认地址设置成功！");
				fetchAddresses();

			}
			break;
		case 29:
			if (result.resultCode.equals("200")) {
				showToast("删除常用地址成功！");

				fetchAddresses();

			}
			break;
		// 保存地址成功
		case 30:
			if (result.resultCode.equals("200")) {
				VOAddressResSave saveRes = (VOAddressResSave) result;
				String uuaId = saveRes.data.uua_id;
				// The id from the server is stored before the address is either returned to the
				// caller or dropped.
				editingAddress._id = uuaId;
				if (editingAddress != null && isEditMode) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The address goes back under its class name as the key, so the caller must
					// read it with that same key.
					bundle.putSerializable(VOAddress.class.getName(), editingAddress);
					intent.putExtras(bundle);
					Activity_Address.this.setResult(RESULT_OK, intent);
					finish();
				} else {
					showToast("添加常用地址成功！");

					// Resets the form so the next entry starts empty and must pick a district
					// again.
					districtButton.setText("选择区县");
					addressInput.setText("");
					areaId = "";
					district = "";
					mapAddress = null;

					// 保存成功后重新刷列表数据
					fetchAddresses();
				}

			} else {
				showToast(result.resultMessage);
			}

			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	public void showConfirmDialog(String title, String msg, final String uuaId) {
		AlertDialog.Builder builder = null;
		// The themed builder constructor exists from API 11 on; older devices fall back to the
		// default theme.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			builder = new AlertDialog.Builder(this, R.style.Dialog);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setMessage(msg);

		builder.setTitle(title);

		// The positive button deletes the entry whose uuaId is held by AddressDeleteListener; the
		// negative button only dismisses the dialog.
		builder.setPositiveButton("确定", new AddressDeleteListener(this, uuaId));

		builder.setNegativeButton("取消", new DismissClickListener(this));

		AlertDialog dialog = builder.create();
		dialog.show();
		// Applied after show(), once the dialog's views exist.
		DialogUtils.tintDialog(dialog, getResources().getColor(com.velbelio.updater.R.color.text_orange));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 10031 is the request code used when the map picker is launched from onClick, so this
		// branch handles the picked address.
		case 10031:
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				VOAddress address = (VOAddress) extras.getSerializable(VOAddress.class.getName());
				// The address text and the name are joined with no separator.
				addressInput.setText(address.address + address.name);
				mapAddress = address;
				// Districts are reloaded before the match, so the wheel and areaId line up with
				// the picked district; the right-hand button then switches to the picked city.
				districtItems = CityDatabaseHelper.getInstance(this).getAllDistricts();
				selectDistrict(address.district);
				button_right.setText(address.city);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Scrolling the wheel alone updates district and areaId, even without pressing confirm;
		// the size check skips rows past the end of the list.
		if (wheel == districtWheel && districtItems != null && newValue < districtItems.size()) {
			String districtName = districtItems.get(newValue).getCityName();
			String districtId = districtItems.get(newValue).getCityCode();
			districtButton.setText(districtName);
			areaId = districtId;
			district = districtName;
		}

	}

	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		// Only logs the row; a click changes no selection.
		Log.d("Activity_Address", itemIndex + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_selectaddr:
			// Opens the map picker for result 10031, passing the current text as "keyword" only
			// when it is non-empty.
			Intent intent = new Intent(mContext, Activity_AddressMap.class);
			Bundle bundle = new Bundle();
			String keyword = addressInput.getText().toString();
			if (!TextUtils.isEmpty(keyword)) {
				bundle.putString("keyword", keyword);
				intent.putExtras(bundle);
			}
			startActivityForResult(intent, 10031);
			break;
		case R.id.txt_district:
			showDistrictPopup(v);
			break;
		case R.id.btn_confirm:
			// Copies the wheel's current row into the selection, then closes the popup in every
			// case.
			int index = districtWheel.getCurrentItem();
			if (districtItems != null && index < districtItems.size()) {
				String districtName = districtItems.get(index).getCityName();
				String districtId = districtItems.get(index).getCityCode();
				districtButton.setText(districtName);
				areaId = districtId;
				district = districtName;
			}
			cityPopup.dismiss();
			break;
		case R.id.btn_address_add:
			String detailAddress = addressInput.getText().toString();
			String selectedCity = button_right.getText().toString();
			if (detailAddress == null || TextUtils.isEmpty(detailAddress)) {
				showDialog("提示", "请输入详细地址");
				return;
			}

			// The save goes ahead only when district exactly matches a district name; an empty
			// district, for example right after a reset, stops here with a dialog and nothing is
			// sent.
			boolean isExist = false;
			if (districtItems != null) {
				for (CityInfo item : districtItems) {
					if (item.getCityName().equals(district)) {
						isExist = true;
						break;
					}
				}
			}

			if (!isExist) {
				showDialog("提示", "地址添加失败，请联系客服");
				return;
			}
			// The WGS84 coordinates, road and street are sent blank, the country is fixed, and
			// is_default "0" keeps a new entry from becoming the default.
			VOAddress address = new VOAddress();
			address.address = detailAddress;
			address.latitude_wgs84 = "";
			address.longitude_wgs84 = "";
			address.road = "";
			address.street = "";
			address.country = "中国";
			address.city = selectedCity;
			if (mapAddress != null) {
				address.province = mapAddress.province;
				address.city = mapAddress.city;
				address.latitude = mapAddress.latitude;
				address.longitude = mapAddress.longitude;
			}
			address.district = district;
			address.area_id = areaId;
			address.is_default = "0";
			address.token = ParamUtils.getToken();
			// Kept so that the case-30 reply can attach the server id to it.
			editingAddress = address;
			Gson gson = new Gson();
			String txt = gson.toJson(address);
			mHttpReq.execute(this, 30, txt);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			isEditMode = true;
		}
		districtItems = CityDatabaseHelper.getInstance(this).getAllDistricts();
		initViews();
		fetchAddresses();

		// Must come before any tap on the district button or the confirm button, because both use
		// districtWheel and cityPopup.
		initPopup();
	}
}
